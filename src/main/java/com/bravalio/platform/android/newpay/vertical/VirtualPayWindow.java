/*
 * Builds a full-screen panel over the activity and drives the pay step from it. The panel shows
 * the pay method's name, the user's balance in the order's currency, the order's price, a pay
 * button and a notice link. The constructor picks the balance once. createWindow builds the view
 * tree a single time and caches it in mWindow, so showWindow and removeWindow add and take away
 * the same view. The pay button calls PurchaseRequest.initialPayOrder; on a reply with error_code
 * 0 it records the order number, closes this panel and opens PayCompleteWindow. Back closes the
 * panel and shows the VerticalPayWindow again, updated with backIndex.
 */
package com.bravalio.platform.android.newpay.vertical;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.request.PurchaseRequest;
import com.bravalio.platform.android.newpay.request.PurchaseRequest.OnInitialPayOrderListener;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Pays the order from the method's virtual balance, which covers the whole price.
 */
public class VirtualPayWindow {

	private Activity mActivity;
	/**
	 * The pay list window that Back shows again.
	 */
	private VerticalPayWindow mPW;
	/**
	 * Passed as the first argument of mPW.updateUI when Back is pressed.
	 */
	private int backIndex = 0;
	private String payName;
	private PayOrder payOrder;
	/**
	 * The cached view tree; null until createWindow first runs, and removeWindow does not clear
	 * it.
	 */
	private View mWindow;
	/**
	 * Kept as text and shown as it is after the balance label.
	 */
	private String virAmount = "0";
	/**
	 * Created in createWindow, so it is null before the first build; the pay handlers check for
	 * that.
	 */
	private Dialog loadingDialog;

	public VirtualPayWindow(Activity activity, VerticalPayWindow pw, int backIndex, String payName, PayOrder payOrder) {
		this.mActivity = activity;
		this.mPW = pw;
		this.backIndex = backIndex;
		this.payName = payName;
		this.payOrder = payOrder;
		// The balance in the order's currency; "0" when the method holds none.
		ArrayList<Currency> virAmountList = payOrder.getPurchaseMethod().getVirAmountList();
		// A linear scan where the first match wins. With entries for currencies A then B and an
		// order in B, virAmount becomes B's count and the loop stops.
		for (int i=0; i<virAmountList.size(); i++) {
			Currency tempCurr = virAmountList.get(i);
			if (tempCurr.getCurrencyId().equals(payOrder.getCurrencyId())) {
				virAmount = tempCurr.getCurrencyCount();
				break;
			}
		}
	}

	public void showWindow(boolean isLandscape) {
		// A negative requested orientation (unspecified) is locked to landscape (0) or portrait
		// (1); an orientation the app already set is left alone.
		if (mActivity.getRequestedOrientation() < 0) {
			int i = isLandscape?0:1;
			mActivity.setRequestedOrientation(i);
		}
		// Any exception while building or adding the panel is swallowed, so the panel just does
		// not appear.
		try{
			View window = createWindow();
			// A panel window over the activity's own window, full screen and keeping the screen
			// on; TRANSLUCENT lets the mask's half-transparent black show what lies beneath.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , 
					PixelFormat.TRANSLUCENT); 
			params.gravity = Gravity.CENTER;
			mActivity.getWindowManager().addView(window, params);
		} catch(Exception e) {
		}
	}

	/**
	 * The view is cached and kept by removeWindow, so the notice window can show it again.
	 */
	public View createWindow() {
		if(mWindow != null) {
			return mWindow;
		}
		// Built once with the view, so every pay click reuses this dialog.
		loadingDialog = XinydUtils.createLoadingDialog(mActivity, XinydUtils.getWords("loading"));

		LinearLayout maskLayout = new LinearLayout(mActivity);
		maskLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Black at alpha 0x80, about half opaque, which dims everything behind the centred card.
		maskLayout.setBackgroundColor(0x80000000);
		maskLayout.setGravity(Gravity.CENTER);

		LinearLayout mainLayout = new LinearLayout(mActivity);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 300), LayoutParams.WRAP_CONTENT));
		mainLayout.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setPadding(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 15));

		RelativeLayout navigationBar = new RelativeLayout(mActivity);
		navigationBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
		navigationBar.setBackgroundColor(Color.TRANSPARENT);
		navigationBar.setPadding(XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5));

		TextView back = new TextView(mActivity);
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		back.setLayoutParams(backLp);
		Drawable backPic = XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back");
		// setCompoundDrawables draws with the bounds it is given, so without this the icon would
		// have zero size.
		backPic.setBounds(0, 0, backPic.getIntrinsicWidth(), backPic.getIntrinsicHeight());
		back.setCompoundDrawables(backPic, null, null, null);
		back.setText(PurchaseUtils.getWords("back_to_upper"));
		back.setTextColor(Color.GRAY);
		back.setTextSize(13);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order matters: this panel is removed first, then the parent comes back in
				// portrait and is updated with backIndex and 0.
				removeWindow();
				mPW.showWindow(false);
				mPW.updateUI(backIndex, 0);
			}
		});

		TextView title = new TextView(mActivity);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleLp);
		title.setText(payName);
		title.setTextColor(Color.BLACK);
		title.setTextSize(13);

		navigationBar.addView(back);
		navigationBar.addView(title);

		View lineView = new View(mActivity);
		LinearLayout.LayoutParams lineViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 1));
		lineViewLp.setMargins(0, XinydUtils.dip2px(mActivity, 5), 0, XinydUtils.dip2px(mActivity, 5));
		lineView.setLayoutParams(lineViewLp);
		lineView.setBackgroundColor(Color.rgb(205, 205, 205));

		TextView balanceText = new TextView(mActivity);
		balanceText.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 270), LayoutParams.WRAP_CONTENT));
		// The label and the balance are joined with no space; a balance that was not found shows
		// as 0.
		balanceText.setText(PurchaseUtils.getWords("current_balance")+virAmount);
		balanceText.setTextSize(13);
		balanceText.setTextColor(Color.BLACK);
		balanceText.setPadding(XinydUtils.dip2px(mActivity, 15), 0, 0, 0);

		TextView amountText = new TextView(mActivity);
		amountText.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 270), LayoutParams.WRAP_CONTENT));
		amountText.setText(PurchaseUtils.getWords("had_pay_amount")+payOrder.getPayAmount()+" "+payOrder.getCurrencyName());
		amountText.setTextSize(13);
		amountText.setTextColor(Color.BLACK);
		amountText.setPadding(XinydUtils.dip2px(mActivity, 15), XinydUtils.dip2px(mActivity, 10), 0, 0);

		View lineView1 = new View(mActivity);
		// Shares lineViewLp with the upper divider, so both get the same 1dp height and 5dp
		// vertical margins.
		lineView1.setLayoutParams(lineViewLp);
		lineView1.setBackgroundColor(Color.rgb(205, 205, 205));

		Button payBtn = new Button(mActivity);
		LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 280), XinydUtils.dip2px(mActivity, 40));
		payBtnLP.setMargins(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 10), 0, 0);
		payBtn.setLayoutParams(payBtnLP);
		payBtn.setPadding(0, 0, 0, 0);
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		payBtn.setText(PurchaseUtils.getWords("recharge"));
		payBtn.setTextSize(20);
		payBtn.setTextColor(Color.WHITE);
		payBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown only when it is not already up, so repeated taps do not stack dialogs; the
				// request itself still goes out on every tap.
				if(loadingDialog!=null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				PurchaseRequest.initialPayOrder(payOrder, new OnInitialPayOrderListener() {

					@Override
					public void onComplete(String res) {
						// Dismissed before parsing, so a success, an error reply and an unreadable
						// reply all hide it.
						if(loadingDialog!=null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						try {
							JSONObject json = new JSONObject(res);
							// A missing error_code counts as -1, a failure; only an explicit 0 is
							// a success.
							if(json.optInt("error_code", -1)==0) {
								// getJSONObject throws when data is absent; that lands in the
								// catch below and shows the generic failure toast.
								JSONObject data = json.getJSONObject("data");
								final String orderSn = data.optString("order_sn", "");
								final String virtualAmount = data.optString("virtual_amount", "");
								// The view changes and the switch of windows are posted to the UI
								// thread.
								mActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// An empty order_sn still completes the flow, but payOrder
										// is left unchanged and no row is recorded.
										if(!TextUtils.isEmpty(orderSn)){
											payOrder.setOrderSn(orderSn);
											ExtraOrderDBManager.insertExtraOrder(orderSn);
										}
										removeWindow();
										// virtualAmount comes straight from the reply and is empty
										// when the server leaves it out.
										new PayCompleteWindow(mActivity, payOrder, virtualAmount).showWindow(false);
									}
								});
							} else {
								// Shows the server's error_msg, or an empty toast if there is
								// none; the panel stays open for another try.
								XinydToastUtil.showMessage(mActivity, json.optString("error_msg", ""));
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Reached on any parse failure, including a reply that is not JSON.
							XinydToastUtil.showMessage(mActivity, "儲值失敗");
						}
					}
				});
			}
		});

		TextView payNotice = new TextView(mActivity);
		LinearLayout.LayoutParams payNoticeLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		payNoticeLp.setMargins(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 10), 0, 0);
		payNotice.setLayoutParams(payNoticeLp);
		Drawable noticePic = XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_tip");
		noticePic.setBounds(0, 0, noticePic.getIntrinsicWidth()/2, noticePic.getIntrinsicHeight()/2);
		payNotice.setCompoundDrawables(noticePic, null, null, null);
		payNotice.setText(PurchaseUtils.getWords("mycard_pay_tip"));
		payNotice.setTextColor(Color.GRAY);
		payNotice.setTextSize(13);
		payNotice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This panel is removed and handed to PayNoticeWindow as an argument.
				removeWindow();
				new PayNoticeWindow(mActivity, null, null, VirtualPayWindow.this, PurchaseUtils.getWords("mycard_pay_tip_content")).showWindow(false);
			}
		});

		// The order of these calls is the top-to-bottom order on screen.
		mainLayout.addView(navigationBar);
		mainLayout.addView(lineView);
		mainLayout.addView(balanceText);
		mainLayout.addView(amountText);
		mainLayout.addView(lineView1);
		mainLayout.addView(payBtn);
		mainLayout.addView(payNotice);

		maskLayout.addView(mainLayout);
		mWindow = maskLayout;
		return mWindow;
	}

	/**
	 * Removal runs on the UI thread. mWindow is kept, so showWindow adds the same view back.
	 */
	public void removeWindow() {
		// There is nothing to remove before the first createWindow.
		if(mWindow == null || mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity.getWindowManager().removeView(mWindow);
			}
		});
	}
}
