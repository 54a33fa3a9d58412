/*
 * Builds a fixed payment-notice screen entirely in code and hands back its root view. The
 * constructor calls initView once, which assembles the view tree from the bottom up and stores the
 * root in mView last. The tree is a white vertical root holding a scroll area of four text rows
 * and a full-width button. Every size goes through PurchaseUtils.getPXWidth or getPXHeight, and
 * every label comes from PurchaseUtils.getWords by key. getView returns that same root on every
 * call.
 */
package com.bravalio.platform.android.newpay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;

public class WebATMModel {

    /**
     * Context for every view created here, and the argument to each size-scaling call.
     */
    private Activity mActivity;
    /**
     * Root of the built tree; stays null until initView completes, and the null check in initView
     * stops a second call from rebuilding it.
     */
    private View mView;

    /**
     * Builds the view eagerly, so after successful construction getView returns a non-null root;
     * if building throws, the constructor throws too.
     */
    public WebATMModel(Activity activity){
        mActivity = activity;

        initView();
    }


    private void initView() {
        if (mView == null) {
            LinearLayout mainLL = new LinearLayout(mActivity);
            mainLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mainLL.setBackgroundColor(Color.WHITE);
            mainLL.setOrientation(LinearLayout.VERTICAL);

            // Fixed scaled size of 1080 by 470 design units: text taller than that scrolls while
            // the button below stays in place.
            ScrollView payMethodSV = new ScrollView(mActivity);
            LinearLayout.LayoutParams payMethodSVLp = new LinearLayout.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080), PurchaseUtils.getPXHeight(mActivity, 470));
            payMethodSV.setLayoutParams(payMethodSVLp);
            payMethodSV.setHorizontalScrollBarEnabled(false);

            // A ScrollView takes a single child, so the four text rows are grouped in this
            // vertical layout first.
            LinearLayout main = new LinearLayout(mActivity);
            main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            main.setBackgroundColor(Color.WHITE);
            main.setOrientation(LinearLayout.VERTICAL);

            TextView text1 = new TextView(mActivity);
            text1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            text1.setTextColor(Color.rgb(49, 49, 49));
            // The scaled value is used as raw pixels, as in every setTextSize call below.
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
            text1.setText(PurchaseUtils.getWords("web_atm_text1"));

            // Rows are added as text1, text4, text2, text3, so text4 is shown second despite its
            // name.
            TextView text4 = new TextView(mActivity);
            LinearLayout.LayoutParams text4Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            text4Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 10), 0, 0);
            text4.setLayoutParams(text4Lp);
            text4.setTextColor(Color.rgb(150, 150, 150));
            text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
            text4.setText(PurchaseUtils.getWords("web_atm_text2"));

            TextView text2 = new TextView(mActivity);
            LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 85-unit top gap separates the tip block from the description above; the other
            // rows use 10.
            text2Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 85), 0, 0);
            text2.setLayoutParams(text2Lp);
            text2.setTextColor(0xFFFFC002);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
            Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first or the icon has zero size.
            tip.setBounds(0, 0, tip.getMinimumWidth(), tip.getMinimumHeight());
            text2.setCompoundDrawables(tip, null, null, null);
            text2.setText(PurchaseUtils.getWords("common_text2"));
            text2.setCompoundDrawablePadding(PurchaseUtils.getPXWidth(mActivity, 10));

            TextView text3 = new TextView(mActivity);
            LinearLayout.LayoutParams text3Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            text3Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 10), 0, 0);
            text3.setLayoutParams(text3Lp);
            text3.setTextColor(Color.rgb(150, 150, 150));
            text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
            text3.setText(PurchaseUtils.getWords("common_text3"));

            main.addView(text1);
            main.addView(text4);
            main.addView(text2);
            main.addView(text3);

            payMethodSV.addView(main);

            Button pay = new Button(mActivity);
            // Same design width as the scroll area, so the button lines up with it; 145 units high
            // with a 25-unit gap above.
            LinearLayout.LayoutParams payLp = new LinearLayout.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080), PurchaseUtils.getPXHeight(mActivity, 145));
            payLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
            pay.setLayoutParams(payLp);
            pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
            pay.setText(PurchaseUtils.getWords("recharge"));
            pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 50));
            pay.setTextColor(Color.WHITE);
            // Called after setBackgroundDrawable, which may apply the drawable's own padding;
            // clearing it here keeps the label centred in the fixed height.
            pay.setPadding(0, 0, 0, 0);

            mainLL.addView(payMethodSV);
            mainLL.addView(pay);

            // Assigned only once the whole tree is assembled.
            mView = mainLL;
        }
    }

    /**
     * Always the same instance; like any Android view it can have only one parent at a time.
     */
    public View getView() {
        return mView;
    }
}
