/*
 * Shows a full-screen panel over a dimmed background that lists each currency, with its name on
 * the left and its count on the right. Tapping a row, or the back link, removes the panel and
 * re-shows the VerticalPayWindow. It then calls the window's updateUI with the pay method index
 * given at construction and the chosen currency index; back passes index 0. The view is built once
 * and cached in mWindow.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

/**
 * Lists the currencies the gift bag can be paid in with the selected method. A choice goes back to
 * the pay window, which shows that currency's price.
 */
public class ChooseCurrencyWindow {

	private Activity mActivity;
	private VerticalPayWindow mPW;
	/**
	 * Order matters: a row's position in this list is the index handed to updateUI.
	 */
	private ArrayList<Currency> currencies;
	/**
	 * Passed through unchanged as updateUI's first argument, so the pay window keeps the method
	 * that opened this list.
	 */
	private int payMethodIndex = 0;
	private View mWindow;

	public ChooseCurrencyWindow(Activity activity, VerticalPayWindow pw, ArrayList<Currency> currencies, int payMethodIndex) {
		this.mActivity = activity;
		this.mPW = pw;
		this.currencies = currencies;
		this.payMethodIndex = payMethodIndex;
	}

	public void showWindow(boolean isLandscape) {
		// Orientation is fixed only when none is requested yet (negative, such as unspecified); 0
		// is landscape and 1 portrait, so false gives portrait.
		if (mActivity.getRequestedOrientation() < 0) {
			int i = isLandscape?0:1;
			mActivity.setRequestedOrientation(i);
		}
		try{
			View window = createWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , 
					PixelFormat.TRANSLUCENT); 
			params.gravity = Gravity.CENTER;
			// Any exception from building or adding the panel is caught and dropped, so nothing is
			// shown.
			mActivity.getWindowManager().addView(window, params);
		} catch(Exception e) {
		}
	}

	public View createWindow() {
		// Returns the cached panel. Rows are built from currencies only on the first call, so
		// later changes to that list do not appear on this instance.
		if(mWindow != null) {
			return mWindow;
		}
		LinearLayout maskLayout = new LinearLayout(mActivity);
		maskLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Alpha 0x80, about half, dims whatever is behind the card.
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
				// Back is treated as choosing the first currency rather than a plain close, so the
				// pay window is always re-shown and updated.
				chooseCurrency(0);
			}
		});

		TextView title = new TextView(mActivity);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleLp);
		title.setText(PurchaseUtils.getWords("choose_currency"));
		title.setTextColor(Color.BLACK);
		title.setTextSize(13);

		navigationBar.addView(back);
		navigationBar.addView(title);
		mainLayout.addView(navigationBar);

		// Shared by every separator line.
		LinearLayout.LayoutParams lineViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 1));
		// An empty list yields just the navigation bar. Each entry adds a separator above its row,
		// so the first row is also separated from the bar.
		for (int i = 0; i < currencies.size(); i++) {
			// Copied into a final local so each row's listener keeps its own position.
			final int index = i;
			Currency currency = currencies.get(i);

			View lineView = new View(mActivity);
			lineView.setLayoutParams(lineViewLp);
			lineView.setBackgroundColor(Color.rgb(205, 205, 205));
			mainLayout.addView(lineView);

			RelativeLayout row = new RelativeLayout(mActivity);
			row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
			row.setPadding(XinydUtils.dip2px(mActivity, 20), 0, XinydUtils.dip2px(mActivity, 20), 0);

			TextView nameText = new TextView(mActivity);
			RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			nameLp.addRule(RelativeLayout.CENTER_VERTICAL);
			nameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			nameText.setLayoutParams(nameLp);
			nameText.setText(currency.getCurrencyName());
			nameText.setTextColor(Color.BLACK);
			nameText.setTextSize(15);

			TextView priceText = new TextView(mActivity);
			RelativeLayout.LayoutParams priceLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			priceLp.addRule(RelativeLayout.CENTER_VERTICAL);
			priceLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			priceText.setLayoutParams(priceLp);
			priceText.setText(currency.getCurrencyCount());
			priceText.setTextColor(Color.BLACK);
			priceText.setTextSize(15);

			// The whole 40dp row takes the tap, not just its two texts.
			row.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					chooseCurrency(index);
				}
			});

			row.addView(nameText);
			row.addView(priceText);
			mainLayout.addView(row);
		}

		maskLayout.addView(mainLayout);
		mWindow = maskLayout;
		return mWindow;
	}

	public void removeWindow() {
		// Nothing to remove if the panel was never built; mWindow is kept for reuse.
		if(mWindow == null || mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Posted with runOnUiThread so it can be called from any thread.
				mActivity.getWindowManager().removeView(mWindow);
			}
		});
	}

	/**
	 * Called from click listeners on the UI thread, where runOnUiThread runs the removal at once.
	 * The panel is therefore gone before the pay window is re-shown, and updateUI then picks the
	 * method and currency.
	 */
	private void chooseCurrency(int currIndex) {
		removeWindow();
		mPW.showWindow(false);
		mPW.updateUI(payMethodIndex, currIndex);
	}
}
