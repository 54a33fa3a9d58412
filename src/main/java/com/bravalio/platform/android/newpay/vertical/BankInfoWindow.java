/*
 * Shows a full-screen panel over the activity with the transfer details of a bank order and an
 * optional invoice form. createWindow builds the view once and caches it. If it was given the
 * order reply's data it fills the account lines at once; otherwise it creates the order through
 * PurchaseRequest.initialPayOrder behind a loading dialog and fills them when the reply arrives.
 * showWindow adds the panel to the activity's WindowManager, and removeWindow takes it off on the
 * UI thread. The account shown is kept so that the invoice sent through
 * PurchaseRequest.recordInvoiceInfo carries it.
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

import com.bravalio.platform.android.newpay.model.Invoice;
import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.request.PurchaseRequest;
import com.bravalio.platform.android.newpay.request.PurchaseRequest.OnInitialPayOrderListener;
import com.bravalio.platform.android.newpay.request.PurchaseRequest.OnRecordInvoiceInfoListener;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONObject;

/**
 * Transfer details of a bank order, and the invoice request. Without a parent it is the virtual
 * account window: it creates the order itself and shows the order's own account. Opened from
 * BankPurchaseWindow it shows the bank account from that window's order reply.
 */
public class BankInfoWindow {

	private Activity mActivity;
	/**
	 * Window to return to from the back button; null also selects the virtual account path in
	 * showInfo.
	 */
	private BankPurchaseWindow mParent;
	private PayOrder payOrder;
	/**
	 * The order reply's data object, set by the caller or by createOrder, and read by showInfo.
	 */
	private JSONObject mData;
	/**
	 * Cached panel; once set, later createWindow calls return it, so the order is requested at
	 * most once per instance.
	 */
	private View mWindow;
	private Dialog loadingDialog;
	/**
	 * The account shown to the user; it stays "" until showInfo runs, so an invoice sent before
	 * then carries "".
	 */
	private String account = "";

	private TextView bankNameText;
	private TextView codeText;
	private TextView accountText;
	private TextView resultTip;
	private EditText realNameInput;
	private EditText addressInput;
	private EditText zipCodeInput;

	public BankInfoWindow(Activity activity, BankPurchaseWindow parent, PayOrder payOrder) {
		this(activity, parent, payOrder, null);
	}

	/**
	 * data is the "data" object of the order reply. When it is null the order is created here.
	 */
	public BankInfoWindow(Activity activity, BankPurchaseWindow parent, PayOrder payOrder, JSONObject data) {
		this.mActivity = activity;
		this.mParent = parent;
		this.payOrder = payOrder;
		this.mData = data;
	}

	public void showWindow(boolean isLandscape) {
		// An orientation is forced only when none is requested (a negative value such as -1). The
		// value 0 is landscape and 1 portrait in ActivityInfo terms, so an activity that already
		// requests an orientation keeps it.
		if (mActivity.getRequestedOrientation() < 0) {
			int i = isLandscape?0:1;
			mActivity.setRequestedOrientation(i);
		}
		try{
			View window = createWindow();
			// TYPE_APPLICATION_PANEL places the panel over the activity's window, and MATCH_PARENT
			// with a translucent format lets the mask cover all of it.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , 
					PixelFormat.TRANSLUCENT); 
			params.gravity = Gravity.CENTER;
			mActivity.getWindowManager().addView(window, params);
		} catch(Exception e) {
		}
	}

	public View createWindow() {
		// Returns the cached panel, so the order request at the end of this method happens only on
		// the first build.
		if(mWindow != null) {
			return mWindow;
		}
		loadingDialog = XinydUtils.createLoadingDialog(mActivity, XinydUtils.getWords("loading"));

		LinearLayout maskLayout = new LinearLayout(mActivity);
		maskLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Half-transparent black mask, with the 300dp card centred on it.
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
				// Takes this panel off before reopening the parent, which is asked for portrait
				// (false); that applies only if no orientation is requested yet.
				removeWindow();
				if (mParent != null) {
					mParent.showWindow(false);
				}
			}
		});

		TextView title = new TextView(mActivity);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleLp);
		title.setText(payOrder.getPurchaseMethod().getMethodName());
		title.setTextColor(Color.BLACK);
		title.setTextSize(13);

		navigationBar.addView(back);
		navigationBar.addView(title);

		ScrollView scrollView = new ScrollView(mActivity);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout infoArea = new LinearLayout(mActivity);
		infoArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		infoArea.setOrientation(LinearLayout.VERTICAL);
		infoArea.setPadding(XinydUtils.dip2px(mActivity, 15), 0, XinydUtils.dip2px(mActivity, 15), 0);

		View lineView = new View(mActivity);
		lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 1)));
		lineView.setBackgroundColor(Color.rgb(205, 205, 205));
		infoArea.addView(lineView);

		// Four lines that showInfo fills. Their content depends on the path: the bank name, then
		// the bank code or virtual account, then the account or pay amount, and a result tip shown
		// only for virtual accounts.
		bankNameText = addInfoText(infoArea);
		codeText = addInfoText(infoArea);
		accountText = addInfoText(infoArea);
		resultTip = addInfoText(infoArea);
		resultTip.setTextColor(Color.GRAY);
		resultTip.setVisibility(View.GONE);

		final TextView askInvoice = new TextView(mActivity);
		LinearLayout.LayoutParams askInvoiceLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		askInvoiceLp.setMargins(0, XinydUtils.dip2px(mActivity, 15), 0, 0);
		askInvoice.setLayoutParams(askInvoiceLp);
		askInvoice.setCompoundDrawables(getCheckbox("checkbox_normal"), null, null, null);
		askInvoice.setCompoundDrawablePadding(XinydUtils.dip2px(mActivity, 5));
		askInvoice.setText(PurchaseUtils.getWords("ask_for_invoice"));
		askInvoice.setTextColor(Color.BLACK);
		askInvoice.setTextSize(13);

		final LinearLayout invoiceLayout = new LinearLayout(mActivity);
		invoiceLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		invoiceLayout.setOrientation(LinearLayout.VERTICAL);
		invoiceLayout.setVisibility(View.GONE);
		realNameInput = BankPurchaseWindow.addInputRow(mActivity, invoiceLayout, "real_name", PurchaseUtils.getWords("enter_real_name"));
		addressInput = BankPurchaseWindow.addInputRow(mActivity, invoiceLayout, "mail_address", PurchaseUtils.getWords("enter_mail_address"));
		zipCodeInput = BankPurchaseWindow.addInputRow(mActivity, invoiceLayout, "zip_code", PurchaseUtils.getWords("enter_zip_code"));

		askInvoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox state is the form's own visibility; each tap flips the form and the
				// icon together.
				boolean open = invoiceLayout.getVisibility() != View.VISIBLE;
				invoiceLayout.setVisibility(open ? View.VISIBLE : View.GONE);
				askInvoice.setCompoundDrawables(getCheckbox(open ? "checkbox_checked" : "checkbox_normal"), null, null, null);
			}
		});

		Button invoiceBtn = createButton("back_after_invoice");
		invoiceBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// invoiceType takes the method's trigger mode and areaCode the zip code input; the
				// fields are read even while the form is hidden.
				Invoice invoice = new Invoice(payOrder.getPurchaseMethod().getTriggerMode(), account,
						realNameInput.getText().toString(), addressInput.getText().toString(), zipCodeInput.getText().toString());
				PurchaseRequest.recordInvoiceInfo(invoice, new OnRecordInvoiceInfoListener() {

					@Override
					public void onSuccess() {
						// Only a successful record closes the panel; a failure leaves it open and
						// shows the server's message.
						removeWindow();
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						XinydToastUtil.showMessage(mActivity, errorMsg);
					}
				});
			}
		});

		Button backToGameBtn = createButton("back_to_game");
		backToGameBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				removeWindow();
			}
		});

		infoArea.addView(askInvoice);
		infoArea.addView(invoiceLayout);
		infoArea.addView(invoiceBtn);
		infoArea.addView(backToGameBtn);
		scrollView.addView(infoArea);

		mainLayout.addView(navigationBar);
		mainLayout.addView(scrollView);
		maskLayout.addView(mainLayout);
		mWindow = maskLayout;

		// Data given by the caller means the order already exists, so only the display is filled;
		// without it, the order is created first.
		if (mData != null) {
			showInfo();
		} else {
			createOrder();
		}
		return mWindow;
	}

	public void removeWindow() {
		if(mWindow == null || mActivity == null) {
			return;
		}
		// Posted to the UI thread because it is also called from the order request's callback.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity.getWindowManager().removeView(mWindow);
			}
		});
	}

	/**
	 * Virtual account order: the order is created here and its own account is shown on success.
	 */
	private void createOrder() {
		// Shown only if not already showing, so a repeated call does not show it twice.
		if(loadingDialog!=null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		PurchaseRequest.initialPayOrder(payOrder, new OnInitialPayOrderListener() {

			@Override
			public void onComplete(String res) {
				if(loadingDialog!=null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					JSONObject json = new JSONObject(res);
					// A missing error_code reads as -1 and counts as failure, which shows
					// error_msg and closes the panel.
					if(json.optInt("error_code", -1)==0) {
						mData = json.getJSONObject("data");
						final String orderSn = mData.optString("order_sn", "");
						// The rest runs on the UI thread because showInfo sets the text of views.
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// An empty order_sn leaves payOrder and the extra order store
								// unchanged, but the details are still shown.
								if(!TextUtils.isEmpty(orderSn)){
									payOrder.setOrderSn(orderSn);
									ExtraOrderDBManager.insertExtraOrder(orderSn);
								}
								showInfo();
							}
						});
					} else {
						XinydToastUtil.showMessage(mActivity, json.optString("error_msg", ""));
						removeWindow();
					}
				} catch (Exception e) {
					// Unparsable JSON, such as an empty reply, or a missing data object ends here:
					// a failure toast is shown and the panel is closed.
					e.printStackTrace();
					XinydToastUtil.showMessage(mActivity, "儲值失敗");
					removeWindow();
				}
			}
		});
	}

	/**
	 * Fills the account lines from mData. Must run on the UI thread.
	 */
	private void showInfo() {
		// With no parent, the reply is read for virtual_account and pay_amount; with a parent, for
		// bank_account and bank_code. A missing field shows as an empty value after its label.
		if (mParent == null) {
			account = mData.optString("virtual_account", "");
			bankNameText.setText(PurchaseUtils.getWords("bank_name")+PurchaseUtils.getWords("virtual_bank_name_content"));
			codeText.setText(PurchaseUtils.getWords("virtual_account")+account);
			accountText.setText(PurchaseUtils.getWords("pay_amount")+mData.optString("pay_amount", ""));
			resultTip.setText(PurchaseUtils.getWords("vir_bank_result_tip"));
			resultTip.setVisibility(View.VISIBLE);
		} else {
			account = mData.optString("bank_account", "");
			bankNameText.setText(PurchaseUtils.getWords("bank_name")+PurchaseUtils.getWords("bank_name_content"));
			codeText.setText(PurchaseUtils.getWords("bank_code")+mData.optString("bank_code", ""));
			accountText.setText(PurchaseUtils.getWords("bank_account")+account);
		}
	}

	/**
	 * Adds a full-width black 13sp line with 8dp of space above it to parent, and returns it for
	 * later filling.
	 */
	private TextView addInfoText(LinearLayout parent) {
		TextView text = new TextView(mActivity);
		text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		text.setPadding(0, XinydUtils.dip2px(mActivity, 8), 0, 0);
		text.setTextSize(13);
		text.setTextColor(Color.BLACK);
		parent.addView(text);
		return text;
	}

	private Button createButton(String key) {
		Button button = new Button(mActivity);
		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40));
		buttonLp.setMargins(0, XinydUtils.dip2px(mActivity, 10), 0, 0);
		button.setLayoutParams(buttonLp);
		// Cleared before the background is set here, so the background drawable's own padding is
		// what applies.
		button.setPadding(0, 0, 0, 0);
		button.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		button.setText(PurchaseUtils.getWords(key));
		button.setTextSize(20);
		button.setTextColor(Color.WHITE);
		return button;
	}

	/**
	 * The checkbox icon at half its intrinsic size, like the tip icons.
	 */
	private Drawable getCheckbox(String name) {
		Drawable checkbox = XinydPictureUtils.getDrawableFromResource(mActivity, name);
		// For example, a 48×48 icon gets bounds of 24×24; without bounds, setCompoundDrawables
		// would draw nothing.
		checkbox.setBounds(0, 0, checkbox.getIntrinsicWidth()/2, checkbox.getIntrinsicHeight()/2);
		return checkbox;
	}
}
