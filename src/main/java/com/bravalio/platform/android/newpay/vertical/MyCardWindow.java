/*
 * Builds and shows a full-screen overlay panel where the user enters a card number and password to
 * pay a PayOrder, with the current virtual balance and the amount still owed shown above the
 * inputs. The constructor reads the balance for the order's currency from the order's purchase
 * method and computes the remaining amount. createWindow builds the view tree once and caches it
 * in mWindow, and showWindow adds that view to the activity's WindowManager. The pay button stores
 * the card fields as JSON on the order and sends it through PurchaseRequest.initialPayOrder. On
 * success this panel is replaced by a PayCompleteWindow; on failure an error is toasted, and a
 * returned balance is written both to this panel and to the shared PurchaseConstant.allPayMethods.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseGroup;
import com.bravalio.platform.android.newpay.model.PurchaseMethod;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.request.PurchaseRequest;
import com.bravalio.platform.android.newpay.request.PurchaseRequest.OnInitialPayOrderListener;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class MyCardWindow {

	private Activity mActivity;
	private VerticalPayWindow mPW;
	/**
	 * Passed back to VerticalPayWindow.updateUI when the back link is tapped, so the parent panel
	 * reopens at the index it was left on.
	 */
	private int backIndex = 0;
	private PayOrder payOrder;
	private View mWindow;
	private String payName;
	private EditText cardNumInput;
	private EditText pwInput;
	/**
	 * Both amounts are kept as display strings. They stay "0" until initData or a failed payment
	 * reply sets them.
	 */
	private String virAmount = "0";
	private String needAmount = "0";
	private TextView tips;
	private Dialog loadingDialog;
	
	public MyCardWindow(Activity activity, VerticalPayWindow pw, int defaultIndex, String payName, PayOrder payOrder) {
		this.mActivity = activity;
		this.mPW = pw;
		this.backIndex = defaultIndex;
		this.payName = payName;
		this.payOrder = payOrder;
		initData();
	}
	
	/**
	 * Takes the first entry in the method's virtual amount list whose currency id equals the
	 * order's. If no entry matches, virAmount stays "0" and needAmount becomes the full pay
	 * amount; for example, a pay amount of "100" gives "100.0".
	 */
	private void initData() {
		PurchaseMethod payMethod = payOrder.getPurchaseMethod();
		String currencyId = payOrder.getCurrencyId();
		ArrayList<Currency> virAmountList = payMethod.getVirAmountList();
		for (int i=0; i<virAmountList.size(); i++) {
			Currency tempCurr = virAmountList.get(i);
			if (tempCurr.getCurrencyId().equals(currencyId)) {
				virAmount = tempCurr.getCurrencyCount();
				break;
			}
		}
		// Runs from the constructor, so both amounts are ready before createWindow builds the tips
		// text.
		getNeedAmount(payOrder.getPayAmount(),virAmount);
	}
	
	/**
	 * Decimal subtraction rendered with String.valueOf, e.g. "100" minus "30" gives "70.0" and
	 * "4.99" minus "1.2" gives "3.79". Non-numeric input throws NumberFormatException.
	 */
	private void getNeedAmount(String payAmount, String virtualAmount) {
		double need = new BigDecimal(payAmount).subtract(new BigDecimal(virtualAmount)).doubleValue();
		needAmount = String.valueOf(need);
	}
	
	/**
	 * The window is sized MATCH_PARENT with a translucent pixel format, so the dimmed mask covers
	 * the whole screen around the centred panel.
	 */
	public void showWindow(boolean isLandscape) {
		// A negative value means no orientation has been requested yet. Only then is it fixed.
		if (mActivity.getRequestedOrientation() < 0) {
			int orientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			mActivity.setRequestedOrientation(orientation);
		}
		// If building or adding the view throws, the exception is caught here and the call returns
		// with nothing shown.
		try{
			View window = createWindow();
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
	 * Returns the cached view when one exists, so tips, cardNumInput, pwInput and loadingDialog
	 * are only assigned on the first call. Later shows reuse the same fields, along with any text
	 * already typed into them.
	 */
	public View createWindow() {
		if(mWindow != null) {
			return mWindow;
		}
		// The dialog is created before the pay button exists because the click handler shows and
		// dismisses this same instance.
		loadingDialog = XinydUtils.createLoadingDialog(mActivity, XinydUtils.getWords("loading"));
		
		LinearLayout maskLayout = new LinearLayout(mActivity);
		maskLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		// This ARGB value has alpha 0x80, so the mask is black at about half opacity and the
		// screen behind shows through dimly.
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
		// setCompoundDrawables draws a drawable using its existing bounds, so the bounds are set
		// to the intrinsic size first.
		backPic.setBounds(0, 0, backPic.getIntrinsicWidth(), backPic.getIntrinsicHeight());
		back.setCompoundDrawables(backPic, null, null, null);
		back.setText(PurchaseUtils.getWords("back_to_upper"));
		back.setTextColor(Color.GRAY);
		back.setTextSize(13);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes this panel before the parent panel is shown again; the removal itself is
				// posted to the UI thread by removeWindow.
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
		// This single params object is shared by all four divider views, so changing its margins
		// changes every divider.
		LinearLayout.LayoutParams lineViewLp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 1));
		lineViewLp.setMargins(0, XinydUtils.dip2px(mActivity, 5), 0, XinydUtils.dip2px(mActivity, 5));
		lineView.setLayoutParams(lineViewLp);
		lineView.setBackgroundColor(Color.rgb(205, 205, 205));
		
		LinearLayout payArea = new LinearLayout(mActivity);
		LinearLayout.LayoutParams payAreaLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		payArea.setLayoutParams(payAreaLp);
		payArea.setPadding(XinydUtils.dip2px(mActivity, 15), XinydUtils.dip2px(mActivity, 15), XinydUtils.dip2px(mActivity, 15), XinydUtils.dip2px(mActivity, 15));
		payArea.setOrientation(LinearLayout.VERTICAL);
		payArea.setGravity(Gravity.CENTER_HORIZONTAL);
		
		tips = new TextView(mActivity);
		tips.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 270), LayoutParams.WRAP_CONTENT));
		// With a balance of "30" and a pay amount of "100", the text reads the balance label
		// followed by 30, then the still-need label followed by 70.0.
		tips.setText(PurchaseUtils.getWords("current_balance")+virAmount+"  "+PurchaseUtils.getWords("still_need_pay")+needAmount);
		tips.setTextSize(13);
		tips.setTextColor(Color.BLACK);
		tips.setPadding(XinydUtils.dip2px(mActivity, 15), 0, 0, 0);
		
		View lineView1 = new View(mActivity);
		lineView1.setLayoutParams(lineViewLp);
		lineView1.setBackgroundColor(Color.rgb(205, 205, 205));
		
		LinearLayout cardNumLL = new LinearLayout(mActivity);
		cardNumLL.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 270), LayoutParams.WRAP_CONTENT));
		cardNumLL.setOrientation(LinearLayout.HORIZONTAL);
		cardNumLL.setPadding(XinydUtils.dip2px(mActivity, 15), 0, 0, 0);
		TextView cardNumText = new TextView(mActivity);
		cardNumText.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 60), LayoutParams.WRAP_CONTENT));
		cardNumText.setText(PurchaseUtils.getWords("mycard_number"));
		cardNumText.setTextSize(13);
		cardNumText.setTextColor(Color.BLACK);
		cardNumInput = new EditText(mActivity);
		cardNumInput.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 200), LayoutParams.WRAP_CONTENT));
		cardNumInput.setHint(PurchaseUtils.getWords("enter_mycard_number"));
		cardNumInput.setTextSize(13);
		cardNumInput.setTextColor(Color.BLACK);
		cardNumInput.setSingleLine(true);
		cardNumInput.setBackground(null);
		cardNumLL.addView(cardNumText);
		cardNumLL.addView(cardNumInput);
		
		View lineView2 = new View(mActivity);
		lineView2.setLayoutParams(lineViewLp);
		lineView2.setBackgroundColor(Color.rgb(205, 205, 205));
		
		LinearLayout pwLL = new LinearLayout(mActivity);
		pwLL.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 270), LayoutParams.WRAP_CONTENT));
		pwLL.setOrientation(LinearLayout.HORIZONTAL);
		pwLL.setPadding(XinydUtils.dip2px(mActivity, 15), 0, 0, 0);
		TextView pwText = new TextView(mActivity);
		pwText.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 60), LayoutParams.WRAP_CONTENT));
		pwText.setText(PurchaseUtils.getWords("mycard_password"));
		pwText.setTextSize(13);
		pwText.setTextColor(Color.BLACK);
		pwInput = new EditText(mActivity);
		pwInput.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 200), LayoutParams.WRAP_CONTENT));
		pwInput.setHint(PurchaseUtils.getWords("enter_mycard_password"));
		pwInput.setTextSize(13);
		pwInput.setTextColor(Color.BLACK);
		pwInput.setSingleLine(true);
		pwInput.setBackground(null);
		pwLL.addView(pwText);
		pwLL.addView(pwInput);
		
		View lineView3 = new View(mActivity);
		lineView3.setLayoutParams(lineViewLp);
		lineView3.setBackgroundColor(Color.rgb(205, 205, 205));
		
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
				try {
					String cardNum = cardNumInput.getText().toString();
					String password = pwInput.getText().toString();
					// The typed card number and password become the order's pay method data, which
					// PurchaseRequest sends with the order.
					JSONObject json = new JSONObject();
			        json.put("cardId", cardNum);
			        json.put("cardPwd", password);
			        payOrder.setPayMethodData(json.toString());
			        
			        // The dialog is shown only if it is not already visible, so repeated taps do
			        // not show it again.
			        if(loadingDialog!=null && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}
			        
			        PurchaseRequest.initialPayOrder(payOrder, new OnInitialPayOrderListener() {
						
						@Override
						public void onComplete(String res) {
							try {
								JSONObject json = new JSONObject(res);
								// A reply without error_code defaults to -1, so it takes the
								// failure branch below.
								int errorCode = json.optInt("error_code", -1);
								String errorMsg = json.optString("error_msg", "");
								// A reply without "data" still shows its error message.
								JSONObject data = json.optJSONObject("data");
								if(data == null) data = new JSONObject();
								final String virtualAmount = data.optString("virtual_amount", "");
								final String orderSn = data.optString("order_sn", "");
								// Only error code 0 is treated as success.
								if(errorCode==0) {
									mActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// The order number is stored on the order and recorded
											// through ExtraOrderDBManager only when the reply
											// carries a non-empty value.
											if(!TextUtils.isEmpty(orderSn)){
												payOrder.setOrderSn(orderSn);
												ExtraOrderDBManager.insertExtraOrder(orderSn);
											}
											removeWindow();
											// virtualAmount can be "" here when the reply's data
											// object has no virtual_amount.
											new PayCompleteWindow(mActivity, payOrder, virtualAmount).showWindow(false);
										}
									});
								} else {
									XinydToastUtil.showMessage(mActivity, errorMsg, 1);
									// Posting to the view runs the balance update on the UI
									// thread, because it rewrites the tips text. A reply without
									// a balance leaves the shown one.
									if(!TextUtils.isEmpty(virtualAmount)) {
										mWindow.post(new Runnable() {
										    @Override
										    public void run() {
										    	updateUIAndVirAmount(payOrder, virtualAmount);
										    }
										});
									}
								}
							} catch (Exception e) {
								// A reply that is not valid JSON lands here, and its exception
								// message is toasted.
								e.printStackTrace();
								XinydToastUtil.showMessage(mActivity, e.getMessage(), 1);
							}
							// Runs after the success branch, the failure branch or a caught
							// exception, so the loading dialog is closed in every case that
							// reaches this point.
							if(loadingDialog!=null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		TextView payNotice = new TextView(mActivity);
		LinearLayout.LayoutParams payNoticeLp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		payNoticeLp.setMargins(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 10), 0, 0);
		payNotice.setLayoutParams(payNoticeLp);
		Drawable noticePic = XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_tip");
		// The tip icon is drawn at half its intrinsic width and height.
		noticePic.setBounds(0, 0, noticePic.getIntrinsicWidth()/2, noticePic.getIntrinsicHeight()/2);
		payNotice.setCompoundDrawables(noticePic, null, null, null);
		payNotice.setText(PurchaseUtils.getWords("mycard_pay_tip"));
		payNotice.setTextColor(Color.GRAY);
		payNotice.setTextSize(13);
		payNotice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeWindow();
				// This instance is handed to PayNoticeWindow. Because the view is cached in
				// mWindow, showing this panel again later reuses the same inputs.
				new PayNoticeWindow(mActivity, null, MyCardWindow.this, null, PurchaseUtils.getWords("mycard_pay_tip_content")).showWindow(false);
			}
		});
		
		// The order of these calls sets the vertical order of the panel's rows, from top to
		// bottom.
		mainLayout.addView(navigationBar);
		mainLayout.addView(lineView);
		mainLayout.addView(tips);
		mainLayout.addView(lineView1);
		mainLayout.addView(cardNumLL);
		mainLayout.addView(lineView2);
		mainLayout.addView(pwLL);
		mainLayout.addView(lineView3);
		mainLayout.addView(payBtn);
		mainLayout.addView(payNotice);
		
		maskLayout.addView(mainLayout);
		
		mWindow = maskLayout;
		return mWindow;
	}
	
	/**
	 * Does nothing before createWindow has run. The removal is posted with runOnUiThread, so it is
	 * safe to call from callback threads. When called off the UI thread it takes effect after the
	 * caller has moved on.
	 */
	public void removeWindow(){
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

	/**
	 * Recomputes needAmount from the new balance and rewrites the tips text, so it must run on the
	 * UI thread, which the caller ensures by posting to mWindow. For example, a pay amount of
	 * "100" and a new balance of "45" show 45 and 55.0. The balance is then copied into the shared
	 * PurchaseConstant.allPayMethods so other panels that read those lists see it.
	 */
	private void updateUIAndVirAmount(PayOrder payOrder, String virtualAmount) {
		getNeedAmount(payOrder.getPayAmount(), virtualAmount);
		virAmount = virtualAmount;
		tips.setText(PurchaseUtils.getWords("current_balance")+virAmount+"  "+PurchaseUtils.getWords("still_need_pay")+needAmount);
		// Every group and every method is visited. For a method with a non-empty list, only the
		// first entry in the order's currency is updated, and the break leaves only this innermost
		// loop.
		for (int i=0; i<PurchaseConstant.allPayMethods.size(); i++) {
			PurchaseGroup tempPG = PurchaseConstant.allPayMethods.get(i);
			ArrayList<PurchaseMethod> allPayMethods = tempPG.getMethods();
			for (int j=0; j<allPayMethods.size(); j++) {
				PurchaseMethod tempPM = allPayMethods.get(j);
				ArrayList<Currency> virAmounts = tempPM.getVirAmountList();
				if (virAmounts.size()>0) {
					for (int k=0; k<virAmounts.size(); k++) {
						Currency tempCr = virAmounts.get(k);
						if (tempCr.getCurrencyId().equals(payOrder.getCurrencyId())) {
							tempCr.setCurrencyCount(virtualAmount);
							break;
						}
					}
				} else {
					// A method with an empty list gets a new entry only when its payment unique id
					// equals that of the order's method. That entry is built from the order's
					// currency id and name with the new balance.
					if (payOrder.getPurchaseMethod().getPaymentUniqueId().equals(tempPM.getPaymentUniqueId())) {
						Currency currency = new Currency(payOrder.getCurrencyId(), payOrder.getCurrencyName(), virtualAmount);
						virAmounts.add(currency);
						tempPM.setVirAmountList(virAmounts);
					}
				}
			}
		}
	}
}
