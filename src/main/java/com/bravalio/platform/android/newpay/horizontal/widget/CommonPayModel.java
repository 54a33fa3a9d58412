/*
 * Builds a payment view for a single pay method: a scrollable white panel with three localized
 * texts and a full-width recharge button below it. The constructor stores the pay method and the
 * purchase details (currency id and name, amount, server id, gift bag id), then builds the tree
 * once, and getView returns it. Each tap on the button forwards those stored values unchanged to
 * PurchaseUtils.pay.
 */
package com.bravalio.platform.android.newpay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.PayMethod;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;

public class CommonPayModel {

	private Activity mActivity;
	private View mView;

	/**
	 * Purchase details set once in the constructor and read only by the button's listener at click
	 * time.
	 */
	private String mCurrencyId;
	private String mCurrencyName;
	private String mPayAmount;
	private String mServerId;
	private String mGiftbagId;

	private PayMethod mPayMethod;

	public CommonPayModel(Activity activity, PayMethod payMethod, String currencyId,
			String currencyName, String payAmount, String serverId,
			String giftbagId) {
		mActivity = activity;

		mPayMethod = payMethod;
		mCurrencyId = currencyId;
		mCurrencyName = currencyName;
		mPayAmount = payAmount;
		mServerId = serverId;
		mGiftbagId = giftbagId;

		// Runs after every field is assigned, and no setter replaces them, so the values passed in
		// here are the ones each payment uses.
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView(){
		if(mView == null){
			LinearLayout mainLL = new LinearLayout(mActivity);
			mainLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mainLL.setBackgroundColor(Color.WHITE);
			mainLL.setOrientation(LinearLayout.VERTICAL);

			// Fixed-height scroll area: content taller than 470 units scrolls, while the pay
			// button added after it stays below.
			ScrollView payMethodSV = new ScrollView(mActivity);
			LayoutParams payMethodSVLp = new LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080), PurchaseUtils.getPXHeight(mActivity, 470));
			payMethodSV.setLayoutParams(payMethodSVLp);
			payMethodSV.setHorizontalScrollBarEnabled(false);
			
			// A ScrollView accepts only one direct child, so the three texts are grouped here;
			// their addView order sets their vertical order.
			LinearLayout main = new LinearLayout(mActivity);
			main.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			main.setBackgroundColor(Color.WHITE);
			main.setOrientation(LinearLayout.VERTICAL);
			
			TextView text1 = new TextView(mActivity);
			text1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			text1.setTextColor(Color.rgb(49, 49, 49));
			text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
			text1.setText(PurchaseUtils.getWords("common_text1"));

			TextView text2 = new TextView(mActivity);
			LayoutParams text2Lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			text2Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 85), 0, 0);
			text2.setLayoutParams(text2Lp);
			text2.setTextColor(0xffffc002);
			text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
			Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
			// setCompoundDrawables uses the drawable's current bounds, so they are first set to
			// its minimum size, or the tip icon would draw with no size.
			tip.setBounds(0, 0, tip.getMinimumWidth(), tip.getMinimumHeight());
			text2.setCompoundDrawables(tip, null, null, null);
			text2.setText(PurchaseUtils.getWords("common_text2"));
			text2.setCompoundDrawablePadding(PurchaseUtils.getPXWidth(mActivity, 10));

			TextView text3 = new TextView(mActivity);
			LayoutParams text3Lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			text3Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 10), 0, 0);
			text3.setLayoutParams(text3Lp);
			text3.setTextColor(Color.rgb(150, 150, 150));
			text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
			text3.setText(PurchaseUtils.getWords("common_text3"));

			main.addView(text1);
			main.addView(text2);
			main.addView(text3);
			
			payMethodSV.addView(main);
			
			Button pay = new Button(mActivity);
			LayoutParams payLp = new LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080),PurchaseUtils.getPXHeight(mActivity, 145));
			payLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
			pay.setLayoutParams(payLp);
			pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
			pay.setText(PurchaseUtils.getWords("recharge"));
			pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 50));
			pay.setTextColor(Color.WHITE);
			pay.setPadding(0, 0, 0, 0);
			// Every tap calls PurchaseUtils.pay again with the same stored arguments.
			pay.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					PurchaseUtils.pay(mPayMethod, mCurrencyId,
							mCurrencyName, mPayAmount, mServerId, mGiftbagId);
				}
			});
			
			mainLL.addView(payMethodSV);
			mainLL.addView(pay);
			
			// Set last, so getView returns null until the whole tree is built; the null check
			// above stops initView from rebuilding it.
			mView = mainLL;
		}
	}

	/**
	 * Returns the same root each time rather than building a new one.
	 */
	public View getView(){
		return mView;
	}
}
