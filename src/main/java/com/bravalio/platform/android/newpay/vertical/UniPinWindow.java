/*
 * Shows an overlay panel with the user's stored balance in the order's currency, how much is still
 * owed, and a top-up amount, then starts a top-up order. The constructor reads the balance from
 * the order's payment method and picks a default amount; createWindow builds the view tree once
 * and caches it in mWindow, and showWindow attaches it to the activity's WindowManager. The back
 * label returns to VerticalPayWindow, the amount label opens ChooseGearWindow with this instance,
 * and the pay button sends the order and opens WebPayWindow with the returned url. tips and
 * rechargeNum are set only in createWindow, so updatePayAmount and updateUIAndVirAmount need it to
 * have run first.
 */
package com.bravalio.platform.android.newpay.vertical;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseGroup;
import com.bravalio.platform.android.newpay.model.PurchaseMethod;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.request.PurchaseRequest;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class UniPinWindow {
	private Activity mActivity;

	private VerticalPayWindow mPW;
	private View mWindow;

	/**
	 * Index handed back to mPW.updateUI when the back label is pressed.
	 */
	private int backIndex = 0;

	private TextView rechargeNum;
	private TextView tips;
	
	private Dialog loadingDialog;
	
	/**
	 * Numeric strings: the balance, the price minus the balance, and the chosen top-up. virAmount
	 * stays "0" when no currency matches, and selectedAmount stays "0" when amountList is empty.
	 */
	private String virAmount = "0";
	private String needAmount = "0";
	private String selectedAmount = "0";
	private PayOrder payOrder;
	private String payName;
	
	/**
	 * Replaced by the constructor argument; every entry must parse as a double, or
	 * getNeedAndSelectedAmount throws.
	 */
	private ArrayList<String> amountList = new ArrayList<String>();

	/**
	 * initData runs here, so payOrder must carry a purchase method whose virAmountList is not
	 * null.
	 */
	public UniPinWindow(Activity activity, VerticalPayWindow pw, int defaultIndex,String payName,PayOrder payOrder,ArrayList<String> amountList) {
		mActivity = activity;
		mPW = pw;
		backIndex = defaultIndex;
		this.payName = payName;
		this.payOrder = payOrder;
		this.amountList = amountList;
		initData();
	}
	
	/**
	 * Takes the count of the first currency entry whose id equals the order's currency id. For
	 * example, an order in currency "A" with entries [("B","5"),("A","30")] gives virAmount "30".
	 */
	private void initData(){
		PurchaseMethod payMethod = payOrder.getPurchaseMethod();
		String currencyId = payOrder.getCurrencyId();
		ArrayList<Currency> virAmountList = payMethod.getVirAmountList();
		for(int i = 0; i < virAmountList.size(); i++){
			Currency tempCurr = virAmountList.get(i);
			if(tempCurr.getCurrencyId().equals(currencyId)){
				virAmount = tempCurr.getCurrencyCount();
				break;
			}
		}
		getNeedAndSelectedAmount(payOrder.getPayAmount(),virAmount);
	}
	
	/**
	 * Both amounts must be numeric strings, or a NumberFormatException is thrown. Example: pay
	 * "100", balance "30" gives need 70.0 and needAmount "70.0". With gears ["50","100","200"],
	 * the pick is "100.0", since String.valueOf adds ".0". With a need of 300 it is the last,
	 * "200.0".
	 */
	private void getNeedAndSelectedAmount(String payAmount,String virtualAmount){
		// The subtraction is exact in BigDecimal and only then turned into a double. A balance
		// above the price gives a negative need, so any non-negative first gear is picked.
		double need = new BigDecimal(payAmount).subtract(new BigDecimal(virtualAmount)).doubleValue();
		needAmount = String.valueOf(need);
		// pick the first gear that covers the missing amount, else the last one
		for(int i = 0; i < amountList.size(); i++){
			double selected = Double.parseDouble(amountList.get(i));
			selectedAmount = String.valueOf(selected);
			if(selected >= need){
				break;
			}
		}
	}

	public void showWindow(boolean isLandscape) {
		// A negative value means no orientation was requested, so only then is one locked to match
		// isLandscape.
		if (mActivity.getRequestedOrientation() < 0) {
			int orientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			mActivity.setRequestedOrientation(orientation);
		}

		// Any exception from building or adding the view is caught and dropped, and the panel then
		// does not appear.
		try {
			View window = createWindow();
			// Full-screen panel; TRANSLUCENT lets the half-transparent mask show what is behind
			// it.
			WindowManager.LayoutParams param = new WindowManager.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					PixelFormat.TRANSLUCENT);
			param.gravity = Gravity.CENTER;
			mActivity.getWindowManager().addView(window, param);
		} catch (Exception e) {

		}

	}

	public View createWindow() {
		// Later calls return the same cached tree, which keeps its listeners and field values.
		if (mWindow != null)
			return mWindow;

		// Created once per view tree and shown only when the pay button is pressed.
		loadingDialog = XinydUtils.createLoadingDialog(mActivity,
				XinydUtils.getWords("loading"));
		
		LinearLayout maskLayout = new LinearLayout(mActivity);
		maskLayout
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		// Alpha 0x80 gives a black mask at about half opacity.
		maskLayout.setBackgroundColor(0x80000000);
		maskLayout.setGravity(Gravity.CENTER);

		LinearLayout mainLayout = new LinearLayout(mActivity);
		mainLayout.setLayoutParams(new LayoutParams(XinydUtils.dip2px(
				mActivity, 300), LayoutParams.WRAP_CONTENT));
		mainLayout
				.setBackground(XinydPictureUtils.getDrawableFromResource(
						mActivity, "new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setPadding(XinydUtils.dip2px(mActivity, 5),
				XinydUtils.dip2px(mActivity, 5),
				XinydUtils.dip2px(mActivity, 5),
				XinydUtils.dip2px(mActivity, 15));

		RelativeLayout navigationBar = new RelativeLayout(mActivity);

		navigationBar.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, XinydUtils.dip2px(mActivity, 40)));

		navigationBar.setBackgroundColor(Color.TRANSPARENT);
		navigationBar.setPadding(XinydUtils.dip2px(mActivity, 10),
				XinydUtils.dip2px(mActivity, 5),
				XinydUtils.dip2px(mActivity, 10),
				XinydUtils.dip2px(mActivity, 5));

		TextView back = new TextView(mActivity);
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		back.setLayoutParams(backLp);

		Drawable backPic = XinydPictureUtils.getDrawableFromResource(mActivity,
				"new_purchase_back");
		// setCompoundDrawables draws using the drawable's bounds, so they are set first to its
		// intrinsic size.
		backPic.setBounds(0, 0, backPic.getIntrinsicWidth(),
				backPic.getIntrinsicHeight());
		back.setCompoundDrawables(backPic, null, null, null);

		back.setText(PurchaseUtils.getWords("back_to_upper"));
		back.setTextColor(Color.GRAY);
		back.setTextSize(13);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The panel is removed before the parent window is shown again and moved back to
				// backIndex.
				removeWindow();
				mPW.showWindow(false);
				mPW.updateUI(backIndex, 0);
			}
		});

		TextView title = new TextView(mActivity);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleLp);
		title.setText(payName);
		title.setTextColor(Color.BLACK);
		title.setTextSize(13);

		navigationBar.addView(back);
		navigationBar.addView(title);

		tips = new TextView(mActivity);
		LinearLayout.LayoutParams tipsLp = new LinearLayout.LayoutParams(
				XinydUtils.dip2px(mActivity, 280), LayoutParams.WRAP_CONTENT);
		tipsLp.setMargins(XinydUtils.dip2px(mActivity, 5),
				XinydUtils.dip2px(mActivity, 25), 0, 0);
		tips.setLayoutParams(tipsLp);

		// Built from the values that initData computed; updateUIAndVirAmount rewrites this label
		// in the same form.
		tips.setText(PurchaseUtils.getWords("current_balance")+virAmount+"  "+
				PurchaseUtils.getWords("still_need_pay")+needAmount);
		tips.setTextSize(13);
		tips.setTextColor(Color.BLACK);
		tips.setPadding(0, 0, 0, 0);

		View lineView = new View(mActivity);
		LinearLayout.LayoutParams lineViewLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, XinydUtils.dip2px(mActivity, 1));
		lineViewLp.setMargins(0, XinydUtils.dip2px(mActivity, 5), 0,
				XinydUtils.dip2px(mActivity, 5));
		lineView.setLayoutParams(lineViewLp);
		lineView.setBackgroundColor(Color.rgb(205, 205, 205));

		RelativeLayout selectGearLayout = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams selectGearLp = new LinearLayout.LayoutParams(
				XinydUtils.dip2px(mActivity, 280), LayoutParams.WRAP_CONTENT);
		selectGearLp.setMargins(XinydUtils.dip2px(mActivity, 5), 0, 0, 0);
		selectGearLayout.setLayoutParams(selectGearLp);

		TextView rechargeText = new TextView(mActivity);
		RelativeLayout.LayoutParams rechargeTextLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rechargeTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
		rechargeTextLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rechargeText.setLayoutParams(rechargeTextLp);

		rechargeText.setText("立即儲值：");
		rechargeText.setTextSize(15);
		rechargeText.setTextColor(Color.BLACK);
		rechargeText.setPadding(0, 0, 0, 0);

		rechargeNum = new TextView(mActivity);
		RelativeLayout.LayoutParams rechargeNumLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rechargeNumLp.addRule(RelativeLayout.CENTER_VERTICAL);
		rechargeNumLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rechargeNum.setLayoutParams(rechargeNumLp);

		Drawable rechargeNumPic = XinydPictureUtils.getDrawableFromResource(
				mActivity, "group_more");
		// The arrow is drawn at half its minimum size.
		rechargeNumPic.setBounds(0, 0, rechargeNumPic.getMinimumWidth() / 2,
				rechargeNumPic.getMinimumHeight() / 2);
		rechargeNum.setCompoundDrawables(null, null, rechargeNumPic, null);

		rechargeNum.setText(selectedAmount + " 點    ");
		rechargeNum.setTextColor(Color.BLACK);
		rechargeNum.setTextSize(15);
		rechargeNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker receives the current gear and this instance, so it can call
				// updatePayAmount.
				new ChooseGearWindow(mActivity,UniPinWindow.this,amountList,selectedAmount).showWindow(false);
			}
		});

		selectGearLayout.addView(rechargeText);
		selectGearLayout.addView(rechargeNum);

		Button payBtn = new Button(mActivity);
		LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(
				XinydUtils.dip2px(mActivity, 280),
				XinydUtils.dip2px(mActivity, 40));
		payBtnLP.setMargins(XinydUtils.dip2px(mActivity, 5),
				XinydUtils.dip2px(mActivity, 25), 0, 0);

		payBtn.setLayoutParams(payBtnLP);

		payBtn.setPadding(0, 0, 0, 0);

		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
				mActivity, "pay_button_background"));

		payBtn.setText(PurchaseUtils.getWords("recharge"));
		payBtn.setTextSize(20);
		payBtn.setTextColor(Color.WHITE);
		payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeWindow();
				// The order is changed in place: extraData keeps the shortfall and payAmount
				// becomes the chosen gear, so later reads of payOrder see the gear, not the
				// original price.
				payOrder.setExtraData(needAmount);
				payOrder.setPayAmount(selectedAmount);
				if(loadingDialog != null && !loadingDialog.isShowing()){
					loadingDialog.show();
				}
				PurchaseRequest.initialPayOrder(payOrder, new PurchaseRequest.OnInitialPayOrderListener() {
					
					@Override
					public void onComplete(String res) {
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						try {
							JSONObject json = new JSONObject(res);
							// A missing error_code reads as -1 and takes the error toast branch.
							int errorCode = json.optInt("error_code", -1);
							if (errorCode == 0) {
								// A missing data object throws here and falls into the catch
								// below.
								JSONObject data = json.getJSONObject("data");
								final String orderSn = data.optString("order_sn", "");
								final String url = data.optString("url", "");
								
								// The order update, the DB insert and the new window are posted to
								// the UI thread of Constant.activity.
								Constant.activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// With an empty order_sn nothing is stored, but
										// WebPayWindow still opens with whatever url came back.
										if (!TextUtils.isEmpty(orderSn)) {
											payOrder.setOrderSn(orderSn);
											ExtraOrderDBManager.insertExtraOrder(orderSn);
										}
										new WebPayWindow(Constant.activity,
												UniPinWindow.this,payOrder,payName,url)
												.showWindow(false);
									}
								});

							} else {
								XinydToastUtil.showMessage(Constant.activity,
										json.optString("error_msg", "創建訂單失敗"));
							}
						} catch (Exception e) {
							XinydToastUtil.showMessage(Constant.activity,
									"儲值失敗");
							e.printStackTrace();
						}
					}
				});
			}
		});

		mainLayout.addView(navigationBar);
		mainLayout.addView(tips);
		mainLayout.addView(lineView);
		mainLayout.addView(selectGearLayout);
		mainLayout.addView(payBtn);

		maskLayout.addView(mainLayout);

		mWindow = maskLayout;
		return mWindow;
	}

	public void removeWindow() {
		if (mWindow != null && mActivity != null) {
			// Removal is posted to the UI thread. mWindow is not cleared, so a later createWindow
			// returns the same view.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}
	
	public void updatePayAmount(String payAmount){
		// Only the selection changes; needAmount and tips are left as they were, and the label
		// drops the " 點" suffix shown at first.
		selectedAmount = payAmount;
		rechargeNum.setText(selectedAmount+"    ");
	}
	
	/**
	 * Balance, shortfall and gear are recomputed, and both labels refresh.
	 */
	public void updateUIAndVirAmount(PayOrder payOrder,String virtualAmount){
		// The caller's payOrder, not the field, gives the price used in the recomputation.
		virAmount = virtualAmount;
		getNeedAndSelectedAmount(payOrder.getPayAmount(),virtualAmount);
		tips.setText(PurchaseUtils.getWords("current_balance")+virAmount+"  "+
				PurchaseUtils.getWords("still_need_pay")+needAmount);
		rechargeNum.setText(selectedAmount+"    ");
		
		// store the new balance on every method that holds this currency
		for(int i = 0; i < PurchaseConstant.allPayMethods.size(); i++){
			PurchaseGroup tempPG = PurchaseConstant.allPayMethods.get(i);
			ArrayList<PurchaseMethod> allPayMethods = tempPG.getMethods();
			for(int j = 0; j < allPayMethods.size(); j++){
				PurchaseMethod tempPM = allPayMethods.get(j);
				ArrayList<Currency> virAmounts = tempPM.getVirAmountList();
				// For a method that already lists balances, only the first entry with the order's
				// currency is updated. Methods with other currencies are left as they are.
				if(virAmounts.size() > 0){
					for(int k = 0; k < virAmounts.size(); k++){
						Currency tempCr = virAmounts.get(k);
						if(tempCr.getCurrencyId().equals(payOrder.getCurrencyId())){
							tempCr.setCurrencyCount(virtualAmount);
							break;
						}
					}
				}else{
					// A method with no balances gets a new entry only when its payment unique id
					// matches the order's method.
					if(payOrder.getPurchaseMethod().getPaymentUniqueId().equals(tempPM.getPaymentUniqueId())){
						Currency currency = new Currency(payOrder.getCurrencyId(),payOrder.getCurrencyName(),virtualAmount);
						virAmounts.add(currency);
						tempPM.setVirAmountList(virAmounts);
					}
				}
			}
		}
		
	}

}
