/*
 * Draws one row per entry of PurchaseConstant.defaultPayMethods, each with the method icon, the
 * method name with a balance when it has one, and a selected or unselected marker. The static list
 * is read on every call, so when AllPayMethodAdapter assigns a new list to that field, the change
 * shows on the next redraw. setPayAmount and changeSelected set which row is highlighted, and
 * setPayAmount also sets which currency's balance is shown.
 */
package com.bravalio.platform.android.newpay.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseMethod;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydUtils;

public class DefaultPayMethodAdapter extends BaseAdapter {

	private Activity mActivity = null;
	
	/**
	 * Index of the highlighted row, 0 by default.
	 */
	int mSelected = 0;
	/**
	 * Currency of the chosen amount; while it is null, each row shows its method's first currency.
	 */
	private Currency payAmount;

	public DefaultPayMethodAdapter(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Sets the amount and the selection together and always redraws, unlike changeSelected.
	 */
	public void setPayAmount(int position, Currency currency) {
		payAmount = currency;
		mSelected = position;
		notifyDataSetChanged();
	}

	public void changeSelected(int position){
		// Redraws only when the selection actually changes.
		if(mSelected != position){
			mSelected = position;
			
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return PurchaseConstant.defaultPayMethods.size();
	}

	@Override
	public Object getItem(int position) {
		return PurchaseConstant.defaultPayMethods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PurchaseMethod payMethod = PurchaseConstant.defaultPayMethods.get(position);

		LinearLayout main = new LinearLayout(mActivity);
		main.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
		main.setBackgroundColor(Color.WHITE);
		main.setOrientation(LinearLayout.HORIZONTAL);
		main.setGravity(Gravity.CENTER_VERTICAL);

		ImageView payIcon = new ImageView(mActivity);
		LinearLayout.LayoutParams payIconLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 60), XinydUtils.dip2px(mActivity, 30));
		payIconLP.setMargins(XinydUtils.dip2px(mActivity, 5), 0, 0, 0);
		payIcon.setLayoutParams(payIconLP);
		Drawable drawable = XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payMethod.getMethodIcon() + ".png");
		payIcon.setBackgroundDrawable(drawable);

		String text = "";
		TextView payName = new TextView(mActivity);
		LinearLayout.LayoutParams payNameLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 190), LinearLayout.LayoutParams.WRAP_CONTENT);
		payNameLP.setMargins(XinydUtils.dip2px(mActivity, 5), 0, 0, 0);
		payName.setLayoutParams(payNameLP);
		payName.setBackgroundColor(Color.TRANSPARENT);
		payName.setTextSize(13);
		payName.setTextColor(Color.BLACK);

		if(payMethod.getVirAmountList().size() > 0){
			text = payMethod.getMethodName() + PurchaseUtils.getWords("show_balance") + payMethod.getVirAmountList().get(0).getCurrencyCount() + " )";

			// A balance whose currency id matches payAmount's replaces the first-currency text,
			// and with no match the first currency stays. For example, balances [gold 50, gem 7]
			// and a gem amount give text ending in "7 )".
			if(payAmount != null) {
				for(int i = 0; i < payMethod.getVirAmountList().size(); i++) {
					Currency tempVAL = payMethod.getVirAmountList().get(i);
					if(payAmount.getCurrencyId().equals(tempVAL.getCurrencyId())) {
						text = payMethod.getMethodName() + PurchaseUtils.getWords("show_balance") + tempVAL.getCurrencyCount() + " )";
						break;
					}
				}
			}
		} else {
			text = payMethod.getMethodName();
		}
		payName.setText(text);

		ImageView selected = new ImageView(mActivity);
		LinearLayout.LayoutParams selectedLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 20), XinydUtils.dip2px(mActivity, 20));
		selectedLP.setMargins(XinydUtils.dip2px(mActivity, 10), 0, 0, 0);
		selected.setLayoutParams(selectedLP);
		// Only the row at mSelected gets the selected marker, and every other row gets the
		// unselected one.
		if(position == mSelected){
			selected.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_method_selected"));
		} else{
			selected.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_method_unselected"));
		}

		main.addView(payIcon);
		main.addView(payName);
		main.addView(selected);

		return main;
	}

}
