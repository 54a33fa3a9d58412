/*
 * Builds and shows a full-screen panel over the activity. It shows the amount due and a bank to
 * transfer to, and takes four details of the transfer. Confirming writes those details as JSON
 * into the shared PayOrder and submits it through PurchaseRequest.initialPayOrder while a loading
 * dialog shows. When the server returns error code 0, the code stores any returned order number
 * and swaps this panel for a BankInfoWindow. The back link instead removes the panel and re-shows
 * the VerticalPayWindow at the index it came from. The view is built once and cached, so showing
 * the same instance again keeps the typed text.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.request.PurchaseRequest;
import com.bravalio.platform.android.newpay.request.PurchaseRequest.OnInitialPayOrderListener;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONObject;

/**
 * Offline bank transfer: shows the bank to transfer to and takes the transfer's details. The
 * created order's transfer details are then shown by BankInfoWindow.
 */
public class BankPurchaseWindow {

	private Activity mActivity;
	/**
	 * Parent pay window, re-shown and updated by the back link.
	 */
	private VerticalPayWindow mPW;
	/**
	 * Handed to mPW.updateUI as its first argument when the back link is used, so the pay window
	 * returns to the entry the player came from.
	 */
	private int backIndex = 0;
	/**
	 * Shared with BankInfoWindow: the confirm handler writes the method data and the order number
	 * into this same object before passing it on.
	 */
	private PayOrder payOrder;
	/**
	 * Cached root view, set at the end of createWindow and never cleared, which is what lets later
	 * calls return the same form with its typed text.
	 */
	private View mWindow;
	/**
	 * Created in createWindow, so it is null until the view has been built; each use checks for
	 * null first.
	 */
	private Dialog loadingDialog;
	/**
	 * The four fields are kept so the confirm handler can read their current text when pressed.
	 */
	private EditText accountNumInput;
	private EditText payNameInput;
	private EditText payBankInput;
	private EditText payTimeInput;

	public BankPurchaseWindow(Activity activity, VerticalPayWindow pw, int backIndex, PayOrder payOrder) {
		this.mActivity = activity;
		this.mPW = pw;
		this.backIndex = backIndex;
		this.payOrder = payOrder;
	}

	public void showWindow(boolean isLandscape) {
		// Orientation is fixed only when none is requested yet (a negative value, such as
		// unspecified); in Android's constants 0 is landscape and 1 portrait, so passing false
		// gives portrait.
		if (mActivity.getRequestedOrientation() < 0) {
			int i = isLandscape?0:1;
			mActivity.setRequestedOrientation(i);
		}
		// The view is added to the activity's WindowManager as a translucent full-screen
		// application panel. Any exception from building or adding it is caught and dropped, and
		// then nothing is shown.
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
	 * The view is cached and kept by removeWindow, so BankInfoWindow's back shows it again with
	 * the typed fields.
	 */
	public View createWindow() {
		if(mWindow != null) {
			return mWindow;
		}
		// Built together with the view so the confirm handler always finds it ready to show.
		loadingDialog = XinydUtils.createLoadingDialog(mActivity, XinydUtils.getWords("loading"));

		LinearLayout maskLayout = new LinearLayout(mActivity);
		maskLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Alpha 0x80 (128 of 255, about half) black dims the activity behind the centred card.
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
		backPic.setBounds(0, 0, backPic.getIntrinsicWidth(), backPic.getIntrinsicHeight());
		back.setCompoundDrawables(backPic, null, null, null);
		back.setText(PurchaseUtils.getWords("back_to_upper"));
		back.setTextColor(Color.GRAY);
		back.setTextSize(13);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Click listeners run on the UI thread, where runOnUiThread runs the removal at
				// once, so this panel is gone before the pay window is shown. The second argument
				// 0 fills the slot that ChooseCurrencyWindow fills with a currency index.
				removeWindow();
				mPW.showWindow(false);
				mPW.updateUI(backIndex, 0);
			}
		});

		TextView title = new TextView(mActivity);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleLp);
		// The title is the chosen purchase method's name, so payOrder must already carry a
		// purchase method when the view is built.
		title.setText(payOrder.getPurchaseMethod().getMethodName());
		title.setTextColor(Color.BLACK);
		title.setTextSize(13);

		navigationBar.addView(back);
		navigationBar.addView(title);

		ScrollView scrollView = new ScrollView(mActivity);
		// The fixed 360dp height makes the form scroll inside the card instead of growing it.
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 360)));

		LinearLayout payArea = new LinearLayout(mActivity);
		payArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		payArea.setOrientation(LinearLayout.VERTICAL);
		// Widths add up: the 300dp card, minus its 5dp padding on each side and this 15dp on each
		// side, leaves 260dp. That is the 80dp label plus the 180dp content or field of each row.
		payArea.setPadding(XinydUtils.dip2px(mActivity, 15), 0, XinydUtils.dip2px(mActivity, 15), 0);

		TextView amountText = new TextView(mActivity);
		// The label and values are joined with no separator before the amount; for example, an
		// amount of 300 in a currency named TWD ends the line with "300 TWD".
		amountText.setText(PurchaseUtils.getWords("had_pay_amount")+payOrder.getPayAmount()+" "+payOrder.getCurrencyName());
		amountText.setTextSize(15);
		amountText.setTextColor(Color.BLACK);
		payArea.addView(amountText);

		addHeading(payArea, "pay_bank_info");
		// These rows show fixed localized text looked up by key, not data from the order or the
		// server.
		addInfoRow(payArea, "bank_name", "bank_name_content");
		addInfoRow(payArea, "account_name", "account_name_content");
		addInfoRow(payArea, "vip_manager", "vip_manager_content");
		addInfoRow(payArea, "service_time", "service_time_bank");
		addInfoRow(payArea, "transfer_time", "transfer_time_content");

		addHeading(payArea, "confirm_pay_info");
		accountNumInput = addInputRow(mActivity, payArea, "account_last_five_num", PurchaseUtils.getWords("enter_account_num"));
		payNameInput = addInputRow(mActivity, payArea, "pay_name", PurchaseUtils.getWords("enter_pay_name"));
		payBankInput = addInputRow(mActivity, payArea, "pay_bank", PurchaseUtils.getWords("enter_pay_bank"));
		// Pay time gets an empty hint, unlike the three fields above.
		payTimeInput = addInputRow(mActivity, payArea, "pay_time", "");

		Button payBtn = new Button(mActivity);
		LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40));
		payBtnLP.setMargins(0, XinydUtils.dip2px(mActivity, 15), 0, 0);
		payBtn.setLayoutParams(payBtnLP);
		payBtn.setPadding(0, 0, 0, 0);
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		payBtn.setText(PurchaseUtils.getWords("confirm_and_pay"));
		payBtn.setTextSize(20);
		payBtn.setTextColor(Color.WHITE);
		payBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values go in exactly as typed, empty strings included. If building the JSON
				// throws, the error is only printed, and the request below still goes out with
				// whatever method data payOrder already held.
				try {
					JSONObject json = new JSONObject();
					json.put("account_last_five_num", accountNumInput.getText().toString());
					json.put("pay_name", payNameInput.getText().toString());
					json.put("pay_bank", payBankInput.getText().toString());
					json.put("pay_time", payTimeInput.getText().toString());
					payOrder.setPayMethodData(json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The show is skipped while the dialog is already up, so a second tap while
				// waiting does not stack dialogs; the request below is still sent again.
				if(loadingDialog!=null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				PurchaseRequest.initialPayOrder(payOrder, new OnInitialPayOrderListener() {

					@Override
					public void onComplete(String res) {
						// Dismissed before parsing, so the dialog closes on success, on an error
						// code and on a parse failure alike.
						if(loadingDialog!=null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						try {
							JSONObject json = new JSONObject(res);
							// A missing error_code reads as -1, so only an explicit 0 counts as
							// success. Any other value shows the server's error_msg, or an empty
							// toast if that key is absent.
							if(json.optInt("error_code", -1)==0) {
								// A success reply without a data object throws here and lands in
								// the catch below, which shows the fixed failure text.
								final JSONObject data = json.getJSONObject("data");
								final String orderSn = data.optString("order_sn", "");
								// View changes are posted with runOnUiThread, so they run on the
								// UI thread whichever thread delivers the response.
								mActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// An absent or empty order_sn (defaulting to "") leaves
										// the order number unset and stores nothing, but the bank
										// info window still opens.
										if(!TextUtils.isEmpty(orderSn)){
											payOrder.setOrderSn(orderSn);
											ExtraOrderDBManager.insertExtraOrder(orderSn);
										}
										removeWindow();
										// Passing this lets BankInfoWindow bring back the cached
										// form, and data carries the server's reply fields for it
										// to show.
										new BankInfoWindow(mActivity, BankPurchaseWindow.this, payOrder, data).showWindow(false);
									}
								});
							} else {
								XinydToastUtil.showMessage(mActivity, json.optString("error_msg", ""));
							}
						} catch (Exception e) {
							// Any parse or lookup failure ends here with a fixed failure toast
							// instead of the server's message.
							e.printStackTrace();
							XinydToastUtil.showMessage(mActivity, "儲值失敗");
						}
					}
				});
			}
		});
		payArea.addView(payBtn);

		scrollView.addView(payArea);
		mainLayout.addView(navigationBar);
		mainLayout.addView(scrollView);
		maskLayout.addView(mainLayout);
		mWindow = maskLayout;
		return mWindow;
	}

	public void removeWindow() {
		// Nothing happens if the view was never built. mWindow is not cleared, so a later
		// createWindow returns the same view.
		if(mWindow == null || mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Posted with runOnUiThread so it can also be called from the response callback.
				mActivity.getWindowManager().removeView(mWindow);
			}
		});
	}

	/**
	 * Adds a gray section title with padding above and below it, followed by a 1dp light gray rule
	 * across the full width.
	 */
	private void addHeading(LinearLayout parent, String key) {
		TextView heading = new TextView(mActivity);
		heading.setText(PurchaseUtils.getWords(key));
		heading.setTextSize(13);
		heading.setTextColor(Color.GRAY);
		heading.setPadding(0, XinydUtils.dip2px(mActivity, 15), 0, XinydUtils.dip2px(mActivity, 5));
		parent.addView(heading);

		View lineView = new View(mActivity);
		lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 1)));
		lineView.setBackgroundColor(Color.rgb(205, 205, 205));
		parent.addView(lineView);
	}

	/**
	 * Adds one label and content pair in a horizontal row, both as localized strings looked up by
	 * key.
	 */
	private void addInfoRow(LinearLayout parent, String labelKey, String contentKey) {
		LinearLayout row = new LinearLayout(mActivity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(0, XinydUtils.dip2px(mActivity, 5), 0, 0);
		TextView label = new TextView(mActivity);
		label.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 80), LayoutParams.WRAP_CONTENT));
		label.setText(PurchaseUtils.getWords(labelKey));
		label.setTextSize(13);
		label.setTextColor(Color.BLACK);
		TextView content = new TextView(mActivity);
		content.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 180), LayoutParams.WRAP_CONTENT));
		content.setText(PurchaseUtils.getWords(contentKey));
		content.setTextSize(13);
		content.setTextColor(Color.BLACK);
		row.addView(label);
		row.addView(content);
		parent.addView(row);
	}

	/**
	 * A label with a text field beside it, added to parent. BankInfoWindow's invoice form uses it too.
	 */
	static EditText addInputRow(Activity activity, LinearLayout parent, String labelKey, String hint) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(0, XinydUtils.dip2px(activity, 8), 0, 0);
		TextView label = new TextView(activity);
		label.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(activity, 80), LayoutParams.WRAP_CONTENT));
		label.setText(PurchaseUtils.getWords(labelKey));
		label.setTextSize(13);
		label.setTextColor(Color.BLACK);
		// Single-line, so Enter does not add line breaks; callers keep the returned field to read
		// its text later.
		EditText input = new EditText(activity);
		input.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(activity, 180), LayoutParams.WRAP_CONTENT));
		input.setHint(hint);
		input.setTextSize(13);
		input.setTextColor(Color.BLACK);
		input.setSingleLine(true);
		input.setBackground(XinydPictureUtils.getDrawableFromResource(activity, "edittext_bg"));
		input.setPadding(XinydUtils.dip2px(activity, 5), XinydUtils.dip2px(activity, 5), XinydUtils.dip2px(activity, 5), XinydUtils.dip2px(activity, 5));
		row.addView(label);
		row.addView(input);
		parent.addView(row);
		return input;
	}
}
