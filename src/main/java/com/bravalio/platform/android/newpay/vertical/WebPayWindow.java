/*
 * Shows a web payment page in a full-screen panel with a title bar, then hands control back to the
 * UniPinWindow that opened it. createWindow builds the mask, the bar and a 360dp WebView once and
 * loads url at that moment. It caches the tree, so later showWindow calls reuse the same page. On
 * Back the panel is removed first, then a worker thread queries the order by its order number and
 * posts the outcome to the UI thread. There the parent is updated when a data object came back,
 * and it is shown in portrait either way.
 */
package com.bravalio.platform.android.newpay.vertical;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.request.PurchaseRequest;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONObject;

/**
 * Shows the order's web payment page. Back asks for the order's status and returns to
 * UniPinWindow with the balance it reports.
 */
public class WebPayWindow {

	private Activity mActivity;
	/**
	 * The window returned to on Back; it receives the order and the reported virtual_amount.
	 */
	private UniPinWindow mParent;
	private PayOrder payOrder;
	private String payName;
	/**
	 * Loaded once, when the view is first built.
	 */
	private String url;
	private View mWindow;

	public WebPayWindow(Activity activity, UniPinWindow parent, PayOrder payOrder, String payName, String url) {
		this.mActivity = activity;
		this.mParent = parent;
		this.payOrder = payOrder;
		this.payName = payName;
		this.url = url;
	}

	public void showWindow(boolean isLandscape) {
		// The same orientation rule as VirtualPayWindow: only an unspecified orientation is
		// locked, 0 for landscape and 1 for portrait.
		if (mActivity.getRequestedOrientation() < 0) {
			int i = isLandscape?0:1;
			mActivity.setRequestedOrientation(i);
		}
		// Errors while building or adding are swallowed, so the panel may not appear.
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

	public View createWindow() {
		if(mWindow != null) {
			return mWindow;
		}
		LinearLayout maskLayout = new LinearLayout(mActivity);
		maskLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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
				// Removed at once, so the page disappears before the status reply arrives.
				removeWindow();
				// queryOrderStatus blocks, so it runs on its own thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Uses the order number already set on payOrder; the result is the raw
						// reply text.
						String res = PurchaseRequest.queryOrderStatus(payOrder.getOrderSn());
						JSONObject data = null;
						try {
							// A reply that is not JSON, or that has no data object, leaves data
							// null.
							data = new JSONObject(res).optJSONObject("data");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A final copy, so the UI-thread runnable can capture it.
						final JSONObject statusData = data;
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (statusData != null) {
									// optString gives an empty string when virtual_amount is
									// missing.
									mParent.updateUIAndVirAmount(payOrder, statusData.optString("virtual_amount"));
								}
								// The parent comes back even when the status query failed, so Back
								// always leads to it.
								mParent.showWindow(false);
							}
						});
					}
				}).start();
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

		WebView webView = new WebView(mActivity);
		// A fixed height of 360dp inside the 300dp-wide card.
		webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 360)));
		// A plain client keeps the pages and their redirects inside this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);

		mainLayout.addView(navigationBar);
		mainLayout.addView(webView);
		maskLayout.addView(mainLayout);
		mWindow = maskLayout;
		return mWindow;
	}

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
