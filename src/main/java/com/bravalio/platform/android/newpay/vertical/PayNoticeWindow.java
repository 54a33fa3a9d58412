/*
 * Shows a full-screen translucent notice panel holding a title bar with a back link above the
 * notice text passed to the constructor. showWindow builds the view once through createWindow and
 * adds it to the activity's WindowManager, and removeWindow takes it off again. The back link
 * removes this panel and then reopens whichever of the VerticalPayWindow, MyCardWindow and
 * VirtualPayWindow instances were given.
 */
package com.bravalio.platform.android.newpay.vertical;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydUtils;

public class PayNoticeWindow {

	private Activity mActivity;
	/**
	 * Root view cached by createWindow and never cleared, so removeWindow acts on it and a later
	 * showWindow re-adds the same instance.
	 */
	private View mWindow;
	private VerticalPayWindow mPW;
	private MyCardWindow mMw;
	private VirtualPayWindow mVpw;
	/**
	 * Notice body shown as-is in the tips text view; createWindow reads it only on its first
	 * build.
	 */
	private String contentText;
	
	/**
	 * Any of pw, mw and vpw may be null; only the non-null ones are shown again on back.
	 */
	public PayNoticeWindow(Activity activity, VerticalPayWindow pw, MyCardWindow mw, VirtualPayWindow vpw, String notice){
		mActivity = activity;
		mPW = pw;
		mMw = mw;
		mVpw = vpw;
		contentText = notice;
	}
	
    public void showWindow(final boolean isLandscape) {
    	// Orientation is locked only while the activity has none requested, a negative value as
    	// SCREEN_ORIENTATION_UNSPECIFIED is -1; otherwise isLandscape is ignored.
    	if(mActivity.getRequestedOrientation() < 0){                   
            int orientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            mActivity.setRequestedOrientation(orientation);
        }
        try {
            View w = createWindow();
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.CENTER;
            mActivity.getWindowManager().addView(w, lp);
        } catch (Exception e) {

        }
    }
    /**
     * Builds a dimmed full-screen layout centring a 300dp body with the navigation bar above the
     * notice text; repeated calls return the cached mWindow without rebuilding.
     */
    public View createWindow() {
        if (mWindow != null) {
            return mWindow;
        }
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(0x80000000);
        layout.setGravity(Gravity.CENTER);

        LinearLayout bodyLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bodyLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.setLayoutParams(bodyLP);
        bodyLayout.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setPadding(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5),XinydUtils.dip2px(mActivity, 15));
        // Centre gravity keeps the 250dp tips text centred across the 300dp body.
        bodyLayout.setGravity(Gravity.CENTER);

        RelativeLayout navigationBar = new RelativeLayout(mActivity);
        navigationBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
        navigationBar.setBackgroundColor(Color.TRANSPARENT);
        navigationBar.setPadding(XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5));

        TextView btnBack = new TextView(mActivity);
        RelativeLayout.LayoutParams lp_btnBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_btnBack.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_btnBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnBack.setLayoutParams(lp_btnBack);
        Drawable imgDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back");
        // Bounds are set to the intrinsic size because setCompoundDrawables draws nothing for a
        // drawable without bounds.
        imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicHeight());
        btnBack.setCompoundDrawables(imgDrawable, null, null, null); 
        btnBack.setText(PurchaseUtils.getWords("back_to_upper"));
        btnBack.setTextColor(Color.GRAY);
        btnBack.setTextSize(13);
        // Click handlers run on the UI thread, where runOnUiThread executes at once, so this panel
        // is removed before any earlier window is shown again. Each window passed in is reopened
        // with showWindow(false), which only changes orientation if none is yet requested; the
        // VerticalPayWindow is also sent updateUI(0,0).
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
                if (mPW != null){
	                mPW.showWindow(false);
	                mPW.updateUI(0,0);
                }
                if (mMw != null){
                	mMw.showWindow(false);
                }
                if (mVpw != null){
                	mVpw.showWindow(false);
                }
            }
        });

        TextView middle = new TextView(mActivity);
        RelativeLayout.LayoutParams lp_middle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar, not in the space beside the left-aligned back
        // link.
        lp_middle.addRule(RelativeLayout.CENTER_IN_PARENT);
        middle.setLayoutParams(lp_middle);
        middle.setText(PurchaseUtils.getWords("recharge_tip"));
        middle.setTextColor(Color.BLACK);
        middle.setTextSize(13);

        navigationBar.addView(btnBack);
        navigationBar.addView(middle);
        
        TextView tips = new TextView(mActivity);
        RelativeLayout.LayoutParams lp_tips = new RelativeLayout.LayoutParams(XinydUtils.dip2px(mActivity, 250), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_tips.setMargins(XinydUtils.dip2px(mActivity, 25), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 25), XinydUtils.dip2px(mActivity, 5));
        tips.setLayoutParams(lp_tips);
        tips.setTextColor(Color.BLACK);
        tips.setTextSize(13);
        tips.setText(contentText);

        bodyLayout.addView(navigationBar);
        bodyLayout.addView(tips);
        layout.addView(bodyLayout);
        mWindow = layout;
        return mWindow;
    }

    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }
    }
}
