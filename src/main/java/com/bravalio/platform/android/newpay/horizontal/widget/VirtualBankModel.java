/*
 * Builds, once per instance, the virtual account transfer page: the receiving bank, the
 * transfer-hours heading, a two-column table of channels and their hours, a tip, a note and the
 * pay button. The constructor runs initView, which fills a 470-unit-high ScrollView and places the
 * pay button below it, outside the scroll area. The table's left column is built here from
 * CHANNELS, while its right column is a ListView fed by VirBankValueAdapter; the two columns line
 * up only because both use rows of the same height in the same order. Texts come from
 * PurchaseUtils.getWords and sizes from PurchaseUtils.getPXWidth and getPXHeight.
 */
package com.bravalio.platform.android.newpay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.horizontal.adapter.VirBankValueAdapter;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;

/**
 * Builds the virtual account transfer page: the receiving bank, a table of transfer channels and
 * their hours, a tip and the pay button. Like WebATMModel, the tree is built once, in the
 * constructor.
 */
public class VirtualBankModel {

    /**
     * The channel of each row of VirBankValueAdapter, in the same order, since its rows are
     * matched to these by position.
     */
    private static final String[] CHANNELS = {"ATM轉帳", "網路銀行", "銀行臨櫃匯款", "郵局匯款"};

    /**
     * Context for the views, the adapter and the size, word and drawable lookups.
     */
    private Activity mActivity;
    /**
     * Root of the built tree; null until initView reaches its end.
     */
    private View mView;

    public VirtualBankModel(Activity activity){
        mActivity = activity;

        // Built eagerly, so getView is ready as soon as the constructor returns.
        initView();
    }

    private void initView() {
        if (mView == null) {
            LinearLayout mainLL = new LinearLayout(mActivity);
            mainLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mainLL.setBackgroundColor(Color.WHITE);
            mainLL.setOrientation(LinearLayout.VERTICAL);

            ScrollView payMethodSV = new ScrollView(mActivity);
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
            // Label and content words are joined with no separator, so any spacing must be inside
            // the words.
            text1.setText(PurchaseUtils.getWords("bank_name") + PurchaseUtils.getWords("virtual_bank_name_content"));

            TextView text4 = new TextView(mActivity);
            LinearLayout.LayoutParams text4Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            text4Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 10), 0, 0);
            text4.setLayoutParams(text4Lp);
            text4.setTextColor(Color.rgb(150, 150, 150));
            text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
            // Only the heading word is shown here; the hours themselves are the adapter rows in
            // the table below.
            text4.setText(PurchaseUtils.getWords("transfer_time"));

            // The channel labels on the left, the hours from VirBankValueAdapter on the right, both
            // in rows 80 units high so that each label stands beside its hours.
            LinearLayout table = new LinearLayout(mActivity);
            // The table height is fixed at one 80-unit row per channel, 4 × 80 = 320 units before
            // scaling, so the ListView inside gets room for exactly four rows and never has to
            // scroll inside the outer ScrollView. Adding a channel grows this height with it, but
            // the adapter must gain a matching row in the same place.
            LinearLayout.LayoutParams tableLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PurchaseUtils.getPXHeight(mActivity, 80) * CHANNELS.length);
            tableLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 10), 0, 0);
            table.setLayoutParams(tableLp);
            table.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout channels = new LinearLayout(mActivity);
            // The left column is 400 units wide; with the 500-unit value column the table uses 900
            // of the page's 1080 units.
            channels.setLayoutParams(new LinearLayout.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 400), LinearLayout.LayoutParams.MATCH_PARENT));
            channels.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < CHANNELS.length; i++) {
                TextView channel = new TextView(mActivity);
                // Each label row is 80 units high, the height the adapter's rows must share for
                // each label to face its hours.
                channel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PurchaseUtils.getPXHeight(mActivity, 80)));
                channel.setGravity(Gravity.CENTER_VERTICAL);
                channel.setTextColor(Color.rgb(49, 49, 49));
                channel.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
                channel.setText(CHANNELS[i]);
                channels.addView(channel);
            }

            ListView values = new ListView(mActivity);
            values.setLayoutParams(new LinearLayout.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 500), LinearLayout.LayoutParams.MATCH_PARENT));
            values.setAdapter(new VirBankValueAdapter(mActivity));
            // No divider, since a divider's height would push each value row further out of line
            // with its label.
            values.setDivider(null);
            // The fixed height already shows every row, so the list's scroll bar is hidden.
            values.setVerticalScrollBarEnabled(false);

            table.addView(channels);
            table.addView(values);

            TextView text2 = new TextView(mActivity);
            LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            text2Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 85), 0, 0);
            text2.setLayoutParams(text2Lp);
            text2.setTextColor(0xFFFFC002);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
            Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
            // setCompoundDrawables draws only inside the bounds, so they are set to the icon's
            // minimum size first.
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

            // The order of these addView calls is the top-to-bottom order of the page: bank,
            // heading, table, tip, note.
            main.addView(text1);
            main.addView(text4);
            main.addView(table);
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
            // Cleared after the background is set, because setting a background applies that
            // drawable's own padding.
            pay.setPadding(0, 0, 0, 0);

            mainLL.addView(payMethodSV);
            mainLL.addView(pay);

            mView = mainLL;
        }
    }

    public View getView() {
        // Returns the same tree on every call; as a view has one parent at a time, it must be
        // detached before reuse elsewhere.
        return mView;
    }
}
