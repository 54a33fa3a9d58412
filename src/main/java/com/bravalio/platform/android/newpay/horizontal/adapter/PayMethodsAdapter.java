/*
 * Shows the pay groups available in a chosen region as selectable rows. The filtered result is
 * kept in the static PurchaseConstant.showPayGroupsByRegion, which getCount, getItem and getView
 * all read. The constructor and changeRegion run the same filter: the localized "all" word takes
 * PurchaseConstant.showPayGroups as is, and any other region keeps the groups whose first method
 * lists that region. The highlighted row gets its own background, a yellow left strip and a
 * tighter icon margin.
 */
package com.bravalio.platform.android.newpay.horizontal.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.PayGroup;
import com.bravalio.platform.android.newpay.model.PayMethod;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;

import java.util.ArrayList;

public class PayMethodsAdapter extends BaseAdapter {
	
	private Activity mActivity;
	/**
	 * Index into showPayGroupsByRegion of the highlighted row; starts at the first row.
	 */
	private int selectPosition = 0;

	public PayMethodsAdapter(Activity activity, String selectedRegion) {
		this.mActivity = activity;
		// The static list is reset here, so constructing this adapter discards any earlier filter
		// result.
		PurchaseConstant.showPayGroupsByRegion = new ArrayList<PayGroup>();
		// The region is compared with the word returned by PurchaseUtils.getWords("all"), so
		// callers must pass that exact string to see every group.
		if (selectedRegion.equals(PurchaseUtils.getWords("all"))) {
			// Points at the same list object as showPayGroups rather than a copy.
			PurchaseConstant.showPayGroupsByRegion = PurchaseConstant.showPayGroups;
		} else {
			for (int i = 0; i < PurchaseConstant.showPayGroups.size(); i++) {
				PayGroup payGroup = PurchaseConstant.showPayGroups.get(i);
				// Only a group's first method decides its regions, and the group needs at least
				// one method or get(0) throws.
				PayMethod payMethod=payGroup.getMethods().get(0);
				ArrayList<String> regionList=payMethod.getRegion();
				for(int j=0;j<regionList.size();j++){
					String tempRegion=regionList.get(j);
					if(tempRegion.equals(selectedRegion)){
						PurchaseConstant.showPayGroupsByRegion.add(payGroup);
						// Stops at the first match, so a group is added once even if its region
						// list repeats the region.
						break;
					}
				}
			}

		}
	}

	public void changeSelected(int selectPosition) {
		this.selectPosition = selectPosition;
		this.notifyDataSetChanged();
	}

	public void changeRegion(String region){
		// Reset so the highlight lands on the first row of the new list, since the old index may
		// be past its end.
		this.selectPosition =0;
		PurchaseConstant.showPayGroupsByRegion = new ArrayList<PayGroup>();
		if (region.equals(PurchaseUtils.getWords("all"))) {
			PurchaseConstant.showPayGroupsByRegion = PurchaseConstant.showPayGroups;
		} else {
			for (int i = 0; i < PurchaseConstant.showPayGroups.size(); i++) {
				PayGroup payGroup = PurchaseConstant.showPayGroups.get(i);
				PayMethod payMethod=payGroup.getMethods().get(0);
				ArrayList<String> regionList=payMethod.getRegion();
				for(int j=0;j<regionList.size();j++){
					String tempRegion=regionList.get(j);
					if(tempRegion.equals(region)){
						PurchaseConstant.showPayGroupsByRegion.add(payGroup);
						break;
					}
				}
			}

		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return PurchaseConstant.showPayGroupsByRegion.size();
	}

	@Override
	public Object getItem(int position) {
		return PurchaseConstant.showPayGroupsByRegion.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayGroup payGroup = PurchaseConstant.showPayGroupsByRegion.get(position);
		ArrayList<PayMethod> payMethodList = payGroup.getMethods();

		LinearLayout main = new LinearLayout(mActivity);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				PurchaseUtils.getPXHeight(mActivity, 110));
		main.setLayoutParams(lp);
		main.setOrientation(LinearLayout.HORIZONTAL);
		main.setGravity(Gravity.CENTER_VERTICAL);
		// The 15-wide strip plus the 25 icon margin below add up to the 40 margin of unselected
		// rows, so the icon keeps its place in both states.
		if (position == selectPosition) {
			main.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
					mActivity,"select_pay_method"));
			View lineView = new View(mActivity);
			lineView.setLayoutParams(
					new LinearLayout.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 15), LayoutParams.MATCH_PARENT));
			lineView.setBackgroundColor(Color.rgb(255, 213, 109));
			main.addView(lineView);
		} else {
			main.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
					mActivity,"unselect_pay_method"));
		}

		// With more than one method, the row shows only the group's icon, looked up by group code,
		// and no text.
		if (payMethodList.size() > 1) {

			ImageView payIcon = new ImageView(mActivity);
			LinearLayout.LayoutParams payIconLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					PurchaseUtils.getPXHeight(mActivity, 50));
			if (position == selectPosition) {
				payIconLP.setMargins(PurchaseUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			} else {
				payIconLP.setMargins(PurchaseUtils.getPXWidth(mActivity, 40), 0, 0, 0);
			}
			payIcon.setLayoutParams(payIconLP);
			// Icons are read from pay/image under the app's external Downloads files directory,
			// named by the code plus ".png", using Constant.activity rather than mActivity.
			Drawable drawable = XinydPictureUtils.getDrawable(
					Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
							+ "/pay/image/", payGroup.getGroupCode() + ".png");
			payIcon.setBackgroundDrawable(drawable);
			main.addView(payIcon);

		} else {

			// With a single method, the row shows that method's own icon followed by its name.
			PayMethod payMethod = payMethodList.get(0);

			ImageView payIcon = new ImageView(mActivity);
			LinearLayout.LayoutParams payIconLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					PurchaseUtils.getPXHeight(mActivity, 50));
			if (position == selectPosition) {
				payIconLP.setMargins(PurchaseUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			} else {
				payIconLP.setMargins(PurchaseUtils.getPXWidth(mActivity, 40), 0, 0, 0);
			}
			payIcon.setLayoutParams(payIconLP);
			Drawable drawable = XinydPictureUtils.getDrawable(
					Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
							+ "/pay/image/", payMethod.getMethodIcon() + ".png");
			payIcon.setBackgroundDrawable(drawable);
			TextView payName = new TextView(mActivity);
			LinearLayout.LayoutParams payNameLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			payNameLP.setMargins(PurchaseUtils.getPXWidth(mActivity, 30), 0, 0, 0);
			payName.setLayoutParams(payNameLP);
			payName.setBackgroundColor(Color.TRANSPARENT);
			// Name size is pixel-scaled from the design value 42, and its colour follows the same
			// selected test as the background.
			payName.setTextSize(TypedValue.COMPLEX_UNIT_PX,PurchaseUtils.getPXHeight(mActivity, 42));
			if (position == selectPosition) {
				payName.setTextColor(Color.rgb(51, 138, 236));
			} else {
				payName.setTextColor(Color.rgb(49, 49, 49));
			}
			payName.setText(payMethod.getMethodName());
			main.addView(payIcon);
			main.addView(payName);
		}

		return main;
	}

}
