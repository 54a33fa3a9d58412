/*
 * Shows a full-screen translucent panel over the activity confirming a completed payment, with the
 * amount paid, the resulting balance and a back-to-game button. showWindow gets the view from
 * createWindow, which builds it once and caches it in mWindow, and adds it to the activity's
 * WindowManager; removeWindow takes that same view off again. The button first writes the new
 * balance into the shared PurchaseConstant.allPayMethods tree, matched by the order's currency and
 * payment method, and only then removes the panel.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseGroup;
import com.bravalio.platform.android.newpay.model.PurchaseMethod;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

public class PayCompleteWindow {

    /**
     * Balance string shown after the account_balance label and written into the matching Currency
     * entries on the button press; the constructor always overwrites the "0" default.
     */
    private String virAmount = "0";
    private Activity mActivity;
    /**
     * Root view built by createWindow and never reset, so removeWindow and any later showWindow
     * act on this one instance.
     */
    private View mWindow;
    private PayOrder payOrder;

    public PayCompleteWindow(Activity activity, PayOrder payOrder, String virAmount) {
        this.mActivity = activity;

        this.payOrder = payOrder;
        this.virAmount = virAmount;
    }

    public void showWindow(final boolean isLandscape) {
    	// A negative requested orientation means the activity has not fixed one, as
    	// SCREEN_ORIENTATION_UNSPECIFIED is -1; only then is it locked to landscape or portrait
    	// from isLandscape, so an activity with its own orientation keeps it.
    	if(mActivity.getRequestedOrientation() < 0){                   
            int orientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            mActivity.setRequestedOrientation(orientation);
        }
        try {
            View w = createWindow();
            // The panel covers the whole window as an application panel; TRANSLUCENT lets the
            // half-transparent backdrop show the activity beneath, and FLAG_KEEP_SCREEN_ON keeps
            // the display awake while it is shown.
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.CENTER;
            mActivity.getWindowManager().addView(w, lp);
        } catch (Exception e) {

        }
    }
    /**
     * Builds the tree once: a dimmed full-screen layout centring a 300dp-wide body of title bar,
     * divider, amount, balance, divider and button, in that order. Later calls return the cached
     * mWindow, so the texts keep the order and balance given to the constructor.
     */
    public View createWindow() {
        if (mWindow != null) {
            return mWindow;
        }
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // ARGB 0x80000000 is black at alpha 0x80, that is 128 of 255 or about half opacity, which
        // dims the activity behind the body.
        layout.setBackgroundColor(0x80000000);
        layout.setGravity(Gravity.CENTER);

        LinearLayout bodyLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams bodyLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.setLayoutParams(bodyLP);
        bodyLayout.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setPadding(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5),XinydUtils.dip2px(mActivity, 15));

        RelativeLayout navigationBar = new RelativeLayout(mActivity);
        navigationBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
        navigationBar.setBackgroundColor(Color.TRANSPARENT);
        navigationBar.setPadding(XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5));

        TextView middle = new TextView(mActivity);
        RelativeLayout.LayoutParams lp_middle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_middle.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_middle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        middle.setLayoutParams(lp_middle);
        Drawable imgDrawable_middle = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_succeed");
        // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is given
        // its minimum size before being placed left of the text.
        imgDrawable_middle.setBounds(0, 0, imgDrawable_middle.getMinimumWidth(), imgDrawable_middle.getMinimumHeight());
        middle.setCompoundDrawables(imgDrawable_middle, null, null, null); 
        middle.setText(PurchaseUtils.getWords("pay_success"));
        middle.setTextColor(Color.BLACK);
        middle.setTextSize(13);

        navigationBar.addView(middle);

        View divide = new View(mActivity);
        // This LayoutParams object is reused by divide1 below, so both dividers get the same 1dp
        // height and 5dp top and bottom margins; changing it changes both.
        LinearLayout.LayoutParams lp_divide = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , XinydUtils.dip2px(mActivity, 1));
        lp_divide.setMargins(0, XinydUtils.dip2px(mActivity, 5), 0, XinydUtils.dip2px(mActivity, 5));
        divide.setLayoutParams(lp_divide);
        divide.setBackgroundColor(Color.rgb(205, 205, 205));

        LinearLayout payLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams lp_pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        payLayout.setLayoutParams(lp_pl);
        payLayout.setPadding(XinydUtils.dip2px(mActivity, 15), XinydUtils.dip2px(mActivity, 15), XinydUtils.dip2px(mActivity, 15),XinydUtils.dip2px(mActivity, 15));
        payLayout.setOrientation(LinearLayout.VERTICAL);
        payLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView txtAmount = new TextView(mActivity);
        txtAmount.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 270), LinearLayout.LayoutParams.WRAP_CONTENT));
        // The label from getWords is followed directly by the order's pay amount with no
        // separator.
        txtAmount.setText(PurchaseUtils.getWords("had_pay_amount") + this.payOrder.getPayAmount());
        txtAmount.setTextSize(15);
        txtAmount.setTextColor(Color.BLACK);
        txtAmount.setPadding(XinydUtils.dip2px(mActivity, 15), 0, 0, 0);

        TextView txtBalance = new TextView(mActivity);
        txtBalance.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 270), LinearLayout.LayoutParams.WRAP_CONTENT));
        txtBalance.setText(PurchaseUtils.getWords("account_balance") + this.virAmount);
        txtBalance.setTextSize(15);
        txtBalance.setTextColor(Color.BLACK);
        txtBalance.setPadding(XinydUtils.dip2px(mActivity, 15), XinydUtils.dip2px(mActivity, 15), 0, 0);

        View divide1 = new View(mActivity);
        divide1.setLayoutParams(lp_divide);
        divide1.setBackgroundColor(Color.rgb(205, 205, 205));

        final Button payBtn = new Button(mActivity);
        LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 280), XinydUtils.dip2px(mActivity, 40));
        payBtnLP.setMargins(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 10), 0, 0);
        payBtn.setLayoutParams(payBtnLP);
        payBtn.setPadding(0, 0, 0, 0);
        payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        payBtn.setText(PurchaseUtils.getWords("back_to_game"));
        payBtn.setTextSize(20);
        payBtn.setTextColor(Color.WHITE);
        // Walks every group and every method in PurchaseConstant.allPayMethods. A method that
        // already has currencies gets the count of the first one whose id equals the order's
        // currency id replaced by virAmount; the break leaves only the innermost loop. A method
        // with an empty list gets a new Currency for the order only if its payment unique id
        // equals the order's method. For example, with virAmount "25" and a method holding gold=10
        // where gold is the order's currency, the entry becomes gold=25; a method holding only
        // other currencies is left unchanged.
        payBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    for (int i = 0; i < PurchaseConstant.allPayMethods.size(); i++){
                        PurchaseGroup tempPG = PurchaseConstant.allPayMethods.get(i);
                        ArrayList<PurchaseMethod> allPayMethods = tempPG.getMethods();
                        for (int j = 0; j < allPayMethods.size(); j++){
                            PurchaseMethod tempPM = allPayMethods.get(j);
                            ArrayList<Currency> virAmounts = tempPM.getVirAmountList();
                            if (virAmounts.size() > 0){
                                for (int k = 0; k < virAmounts.size(); k++){
                                    Currency tempCr = virAmounts.get(k);
                                    if (tempCr.getCurrencyId().equals(payOrder.getCurrencyId())){
                                        tempCr.setCurrencyCount(virAmount);
                                        break;
                                    }
                                }
                            }else{
                                if (payOrder.getPurchaseMethod().getPaymentUniqueId().equals(tempPM.getPaymentUniqueId())){
                                    Currency currency = new Currency(payOrder.getCurrencyId(), payOrder.getCurrencyName(), virAmount);
                                    virAmounts.add(currency);
                                    tempPM.setVirAmountList(virAmounts);
                                }
                            }
                        }

                    }

                    // The panel is removed only after the walk ends; an exception thrown during
                    // the walk jumps to the catch and skips this call.
                    removeWindow();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        bodyLayout.addView(navigationBar);
        bodyLayout.addView(divide);
        bodyLayout.addView(txtAmount);
        bodyLayout.addView(txtBalance);
        bodyLayout.addView(divide1);
        bodyLayout.addView(payBtn);
        // The body sits centred on the dim full-screen backdrop.
        layout.addView(bodyLayout);

        mWindow = layout;
        return mWindow;
    }

    /**
     * Removal goes through runOnUiThread, which runs at once when already on the UI thread, as in
     * the button handler. It does nothing before createWindow has run, and mWindow is kept
     * afterwards so the view can be added again.
     */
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
