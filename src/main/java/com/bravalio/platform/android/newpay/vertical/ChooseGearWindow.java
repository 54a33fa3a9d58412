/*
 * Shows a full-screen panel listing recharge amounts as tappable rows, and marks the one whose
 * numeric value equals the current selection. A tap passes that amount string to the parent's
 * updatePayAmount and then removes the panel; back only removes it. The dimmed mask, card layout,
 * orientation handling and window type are set up the same way as in ChooseCurrencyWindow, and the
 * view is built once and cached.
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

import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

/**
 * Lists the recharge gears over UniPinWindow, which stays shown. A chosen gear goes back to it.
 */
public class ChooseGearWindow {

	private Activity mActivity;
	private UniPinWindow mParent;
	/**
	 * Amounts are kept as strings. Each must parse as a number, and so must selected, because the
	 * marker check parses both.
	 */
	private ArrayList<String> amounts;
	/**
	 * Read only while the rows are built, to place the marker.
	 */
	private String selected;
	private View mWindow;

	public ChooseGearWindow(Activity activity, UniPinWindow parent, ArrayList<String> amounts, String selected) {
		this.mActivity = activity;
		this.mParent = parent;
		this.amounts = amounts;
		this.selected = selected;
	}

	public void showWindow(boolean isLandscape) {
		// Orientation is fixed only when none is requested yet; 0 is landscape and 1 portrait, so
		// false gives portrait.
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
			// Any exception while building, including a parse failure in the marker check, is
			// caught here, and then no list is shown.
			mActivity.getWindowManager().addView(window, params);
		} catch(Exception e) {
		}
	}

	public View createWindow() {
		// Cached view; on a reused instance the marker still shows the selection given to the
		// constructor.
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
				// Closes only this panel; the parent is neither re-shown nor updated.
				removeWindow();
			}
		});

		TextView title = new TextView(mActivity);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleLp);
		title.setText(PurchaseUtils.getWords("choose_gear"));
		title.setTextColor(Color.BLACK);
		title.setTextSize(13);

		navigationBar.addView(back);
		navigationBar.addView(title);
		mainLayout.addView(navigationBar);

		LinearLayout.LayoutParams lineViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 1));
		// An empty list yields just the navigation bar; each amount gets a separator above its
		// row.
		for (int i = 0; i < amounts.size(); i++) {
			final String amount = amounts.get(i);

			View lineView = new View(mActivity);
			lineView.setLayoutParams(lineViewLp);
			lineView.setBackgroundColor(Color.rgb(205, 205, 205));
			mainLayout.addView(lineView);

			TextView gearText = new TextView(mActivity);
			gearText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
			gearText.setPadding(XinydUtils.dip2px(mActivity, 20), 0, XinydUtils.dip2px(mActivity, 20), 0);
			gearText.setGravity(Gravity.CENTER_VERTICAL);
			// Shows the amount string as given plus a fixed suffix; for example, "200" becomes
			// "200 點".
			gearText.setText(amount + " 點");
			gearText.setTextColor(Color.BLACK);
			gearText.setTextSize(15);
			// Compared as numbers: the selection comes as e.g. "200.0" for the gear "200".
			if (Double.parseDouble(amount) == Double.parseDouble(selected)) {
				Drawable selectedPic = XinydPictureUtils.getDrawableFromResource(mActivity, "gear_selected");
				// The marker is drawn at half its intrinsic size (a 48x48 image becomes 24x24) at
				// the row's right end.
				selectedPic.setBounds(0, 0, selectedPic.getIntrinsicWidth()/2, selectedPic.getIntrinsicHeight()/2);
				gearText.setCompoundDrawables(null, null, selectedPic, null);
			}
			gearText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The parent gets the raw string from the list, not the parsed number, before
					// this panel is removed.
					mParent.updatePayAmount(amount);
					removeWindow();
				}
			});
			mainLayout.addView(gearText);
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
				// Posted with runOnUiThread; from a click listener, which already runs on the UI
				// thread, the removal happens at once.
				mActivity.getWindowManager().removeView(mWindow);
			}
		});
	}
}
