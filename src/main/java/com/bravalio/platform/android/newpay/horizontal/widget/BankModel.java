/*
 * Builds, once per instance, the offline bank transfer page as a view tree that a caller takes
 * through getView. The constructor runs initView, which fills a 470-unit-high ScrollView with the
 * title, five account lines, a yellow tip and a grey note, and puts the pay button below it,
 * outside the scroll area, so the button stays in view however long the text is. Every text comes
 * from PurchaseUtils.getWords and every size from PurchaseUtils.getPXWidth or getPXHeight, so the
 * words and screen data those read must be ready before construction. The only state kept is the
 * activity and the finished tree.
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

/**
 * Builds the offline bank transfer page: the bank account to transfer to, a tip and the pay
 * button. Like WebATMModel, the tree is built once, in the constructor.
 */
public class BankModel {

    /**
     * Context for every view built here and for the size, word and drawable lookups.
     */
    private Activity mActivity;
    /**
     * Root of the built tree; null until initView reaches its end.
     */
    private View mView;

    public BankModel(Activity activity){
        mActivity = activity;

        // The tree is built eagerly, so getView has a result as soon as the constructor returns.
        initView();
    }

    private void initView() {
        // Keeps a second call from building and replacing the tree.
        if (mView == null) {
            LinearLayout mainLL = new LinearLayout(mActivity);
            mainLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mainLL.setBackgroundColor(Color.WHITE);
            mainLL.setOrientation(LinearLayout.VERTICAL);

            ScrollView payMethodSV = new ScrollView(mActivity);
            // The scroll area is 470 units high and the pay button under it 145 units plus a
            // 25-unit margin, 640 units in all, each scaled through getPXHeight.
            LinearLayout.LayoutParams payMethodSVLp = new LinearLayout.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080), PurchaseUtils.getPXHeight(mActivity, 470));
            payMethodSV.setLayoutParams(payMethodSVLp);
            payMethodSV.setHorizontalScrollBarEnabled(false);

            LinearLayout main = new LinearLayout(mActivity);
            main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            main.setBackgroundColor(Color.WHITE);
            main.setOrientation(LinearLayout.VERTICAL);

            TextView text1 = new TextView(mActivity);
            text1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            text1.setTextColor(Color.rgb(49, 49, 49));
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
            text1.setText(PurchaseUtils.getWords("bank_text1"));
            main.addView(text1);

            // One line per account detail: the label word followed by its content word.
            main.addView(createInfoText("bank_name", "bank_name_content"));
            main.addView(createInfoText("account_name", "account_name_content"));
            main.addView(createInfoText("vip_manager", "vip_manager_content"));
            main.addView(createInfoText("service_time", "service_time_bank"));
            main.addView(createInfoText("transfer_time", "transfer_time_content"));

            TextView text2 = new TextView(mActivity);
            LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            text2Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 85), 0, 0);
            text2.setLayoutParams(text2Lp);
            text2.setTextColor(0xFFFFC002);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
            Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
            // setCompoundDrawables draws a drawable only inside its bounds, so the bounds are set
            // to the icon's minimum size before it is attached.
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

            main.addView(text2);
            main.addView(text3);

            payMethodSV.addView(main);

            Button pay = new Button(mActivity);
            LinearLayout.LayoutParams payLp = new LinearLayout.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080), PurchaseUtils.getPXHeight(mActivity, 145));
            payLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
            pay.setLayoutParams(payLp);
            pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
            pay.setText(PurchaseUtils.getWords("recharge"));
            pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 50));
            pay.setTextColor(Color.WHITE);
            // The padding is cleared after the background is set, because setting a background
            // applies that drawable's own padding and would shift the text.
            pay.setPadding(0, 0, 0, 0);

            mainLL.addView(payMethodSV);
            mainLL.addView(pay);

            mView = mainLL;
        }
    }

    /**
     * Builds one grey detail line whose text is the label word followed at once by the content
     * word, with no separator added, so any colon or space must be part of the words themselves.
     */
    private TextView createInfoText(String labelKey, String contentKey) {
        TextView info = new TextView(mActivity);
        LinearLayout.LayoutParams infoLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 10), 0, 0);
        info.setLayoutParams(infoLp);
        info.setTextColor(Color.rgb(150, 150, 150));
        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
        info.setText(PurchaseUtils.getWords(labelKey) + PurchaseUtils.getWords(contentKey));
        return info;
    }

    public View getView() {
        // Returns the same tree on every call; a view can sit in only one parent at a time, so it
        // must leave one container before it is added to another.
        return mView;
    }
}
