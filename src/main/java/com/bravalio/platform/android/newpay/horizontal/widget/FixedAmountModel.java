/*
 * Builds, once at construction, a payment panel that shows the player's balance in one currency,
 * the amount still owed, a grid of preset amounts for that currency and a pay button, and hands it
 * out through getView. The constructor parses the price and takes the preset lists from the
 * PayMethod. initData then finds the presets by currency id and the balance by currency name, and
 * initView turns those fields into views. Tapping a preset tile goes to selectedGear, which moves
 * the highlight and records the chosen amount; the first tile starts out selected.
 */
package com.bravalio.platform.android.newpay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.FixedAmount;
import com.bravalio.platform.android.newpay.model.PayMethod;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.model.VirtualBalance;
import com.bravalio.platform.android.utility.XinydPictureUtils;

import java.util.ArrayList;

public class FixedAmountModel {

    private Activity mActivity;

    /**
     * Kept as the text that Currency.getCurrencyCount returns, and parsed to a double only for the
     * comparison; stays "0" when no balance entry matches the currency name.
     */
    private String mBalance = "0";// 玩家的余额
    /**
     * Starts as the full price. initData lowers it to price minus balance, or to 0 when the
     * balance covers the price.
     */
    private double mNeedAmount = 0;
    private String mCurrencyName;
    private String mCurrencyId;// 每个货币都对应一个id
    /**
     * The constructor replaces this with the PayMethod's list, so the empty initializer matters
     * only before that assignment.
     */
    private ArrayList<FixedAmount> fixedAmountList = new ArrayList<FixedAmount>();
    /**
     * Presets for mCurrencyId. It stays empty when no FixedAmount matches, which leaves rows at 0
     * so no tiles are built.
     */
    private ArrayList<String> amountList = new ArrayList<String>();
    /**
     * Amount of the highlighted tile: set to the first preset in initData and changed by
     * selectedGear.
     */
    private String mSelectedGear;
    private View mView;
    /**
     * Tile currently highlighted; null until initView builds the tile at index 0.
     */
    private TextView selectedTV;
    /**
     * Number of three-tile rows, the ceiling of the preset count divided by three.
     */
    private int rows = 0;

    /**
     * Views in the balance line that show mBalance, mCurrencyName and mNeedAmount.
     */
    private TextView balance;
    private TextView currency1;
    private TextView needAmount;
    private TextView currency2;

    public FixedAmountModel(Activity activity, PayMethod pm, String currencyId,
            String currencyName, String needAmount) {
        mActivity = activity;
        mCurrencyName = currencyName;
        mCurrencyId = currencyId;
        // Parsed before initData so the full price is shown as owed when no balance is found.
        // Throws NumberFormatException if needAmount is not numeric.
        mNeedAmount = Double.parseDouble(needAmount);
        fixedAmountList = pm.getFixedAmountList();

        // Order matters: initView reads amountList, rows, mBalance and mNeedAmount, so initData
        // must run first.
        initData(pm, currencyName, needAmount);
        initView();
    }

    private void initData(PayMethod pm, String currencyName, String needAmount) {
        // 初始化mSelectedGear以及amountList
        for (int i = 0; i < fixedAmountList.size(); i++) {
            FixedAmount fa = fixedAmountList.get(i);
            // Presets are matched by currency id, while the balance below is matched by currency
            // name; the first matching entry wins because of the break.
            if (fa.getCurrencyId().equals(mCurrencyId)) {
                amountList = fa.getAmountList();
                // Precondition: the matched list must be non-empty, since its first element is
                // read without a check. This value agrees with tile 0, which initView highlights.
                mSelectedGear = amountList.get(0);

                int size = fa.getAmountList().size();
                // Ceiling division: 7 presets give 7 / 3 = 2, plus 1, so 3 rows; 6 presets give
                // exactly 2.
                if (size % 3 == 0) {
                    rows = size / 3;
                } else {
                    rows = size / 3 + 1;
                }
                break;
            }
        }

        // 初始化mBalance
        String paymentUniqueId = pm.getPaymentUniqueId();
        // Looked up by payment id in a shared static map. When there is no entry, the balance
        // stays "0" and the owed amount stays the full price.
        VirtualBalance vb = PurchaseConstant.allVirBalance.get(paymentUniqueId);
        if (vb != null) {
            ArrayList<Currency> list = vb.getCurrencyList();
            for (int i = 0; i < list.size(); i++) {
                Currency cur = list.get(i);
                // Only the first currency with this name counts, because both branches below
                // return.
                if (currencyName.equals(cur.getCurrencyName())) {
                    mBalance = cur.getCurrencyCount();

                    // Example: balance "30" and price "100" give 30 < 100, so 70.0 is owed;
                    // balance "120" gives 0. Both strings must parse as doubles.
                    if (Double.parseDouble(mBalance) >= Double
                            .parseDouble(needAmount)) {
                        mNeedAmount = 0;
                        return;
                    } else {
                        mNeedAmount = Double.parseDouble(needAmount)
                                - Double.parseDouble(mBalance);
                        return;
                    }
                }
            }
        }
    }

    private void initView() {
        // Makes the view build only once; the constructor is its only caller here.
        if (mView != null) {
            return;
        }

        // 线性布局1，竖直方向，最外层
        LinearLayout mainLL = new LinearLayout(mActivity);
        LayoutParams mainLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mainLL.setLayoutParams(mainLP);
        mainLL.setBackgroundColor(Color.WHITE);
        mainLL.setOrientation(LinearLayout.VERTICAL);

        // Fixed-height scroll area for the balance line, tiles and tips, so the pay button added
        // after it stays below it.
        ScrollView payMethodSV = new ScrollView(mActivity);
        LinearLayout.LayoutParams payMethodSVLp = new LinearLayout.LayoutParams(
                PurchaseUtils.getPXWidth(mActivity, 1080),
                PurchaseUtils.getPXHeight(mActivity, 470));
        payMethodSV.setLayoutParams(payMethodSVLp);
        payMethodSV.setHorizontalScrollBarEnabled(false);

        // 竖直方向的线性布局
        LinearLayout main = new LinearLayout(mActivity);
        LayoutParams mainLP1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        main.setLayoutParams(mainLP1);
        main.setBackgroundColor(Color.WHITE);
        main.setOrientation(LinearLayout.VERTICAL);

        // 显示余额以及还需支付的数字的布局
        LinearLayout balanceLL = new LinearLayout(mActivity);
        LayoutParams balanceLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        balanceLL.setLayoutParams(balanceLP);
        balanceLL.setOrientation(LinearLayout.HORIZONTAL);

        TextView text1 = new TextView(mActivity);
        LayoutParams text1LP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        text1.setLayoutParams(text1LP);
        text1.setTextColor(Color.rgb(49, 49, 49));
        text1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PurchaseUtils.getPXHeight(mActivity, 42));
        text1.setText(PurchaseUtils.getWords("current_balance"));

        balance = new TextView(mActivity);
        LayoutParams balanceTVLP = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        balance.setLayoutParams(balanceTVLP);
        balance.setTextColor(Color.rgb(49, 49, 49));
        balance.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PurchaseUtils.getPXHeight(mActivity, 42));
        balance.setText(mBalance);
        balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        currency1 = new TextView(mActivity);
        LinearLayout.LayoutParams currencyTVLP1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currencyTVLP1.setMargins(PurchaseUtils.getPXWidth(mActivity, 10), 0, 0,
                0);
        currency1.setLayoutParams(currencyTVLP1);
        currency1.setTextColor(Color.rgb(49, 49, 49));
        currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PurchaseUtils.getPXHeight(mActivity, 42));
        currency1.setText(mCurrencyName);

        TextView text2 = new TextView(mActivity);
        LayoutParams text2LP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        text2LP.setMargins(PurchaseUtils.getPXWidth(mActivity, 50), 0, 0, 0);
        text2.setLayoutParams(text2LP);
        text2.setTextColor(Color.rgb(49, 49, 49));
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PurchaseUtils.getPXHeight(mActivity, 42));
        text2.setText(PurchaseUtils.getWords("still_need_pay"));

        needAmount = new TextView(mActivity);
        LinearLayout.LayoutParams amountTVLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        needAmount.setLayoutParams(amountTVLP);
        needAmount.setTextColor(Color.RED);
        needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PurchaseUtils.getPXHeight(mActivity, 42));
        // String.valueOf on a double always shows a fraction part, so an owed 70 is displayed as
        // "70.0".
        needAmount.setText(String.valueOf(mNeedAmount));
        needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        currency2 = new TextView(mActivity);
        LinearLayout.LayoutParams currencyTVLP2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currencyTVLP2.setMargins(PurchaseUtils.getPXWidth(mActivity, 10), 0, 0,
                0);
        currency2.setLayoutParams(currencyTVLP2);
        currency2.setTextColor(Color.rgb(49, 49, 49));
        currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PurchaseUtils.getPXHeight(mActivity, 42));
        currency2.setText(mCurrencyName);

        balanceLL.addView(text1);
        balanceLL.addView(balance);
        balanceLL.addView(currency1);
        balanceLL.addView(text2);
        balanceLL.addView(needAmount);
        balanceLL.addView(currency2);

        main.addView(balanceLL);

        // 显示商品的布局
        for (int i = 0; i < rows; i++) {
            // 每一行都是一个水平布局
            LinearLayout row = new LinearLayout(mActivity);
            LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rowLP.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
            row.setLayoutParams(rowLP);
            row.setOrientation(LinearLayout.HORIZONTAL);

            // Starts at the row's first index and stops after the index where j + 1 is a multiple
            // of three, or at the end of the list. With 7 presets, row 1 takes indexes 3, 4, 5 and
            // row 2 takes only 6.
            for (int j = i * 3; j < amountList.size(); j++) {
                TextView gearText = new TextView(mActivity);
                LinearLayout.LayoutParams gearTextLP = new LinearLayout.LayoutParams(
                        PurchaseUtils.getPXWidth(mActivity, 300),
                        PurchaseUtils.getPXHeight(mActivity, 120));
                // Only the second and third tiles of a row get a left gap.
                if (j % 3 != 0) {
                    gearTextLP.setMargins(
                            PurchaseUtils.getPXWidth(mActivity, 60), 0, 0, 0);
                }
                gearText.setLayoutParams(gearTextLP);

                // Tile 0 starts highlighted to match mSelectedGear from initData, and becomes
                // selectedTV so that selectedGear has a previous tile to reset.
                if (j == 0) {
                    gearText.setBackgroundDrawable(XinydPictureUtils
                            .getDrawableFromResource(mActivity,
                                    "selected_pay_method"));
                    selectedTV = gearText;
                    gearText.setTextColor(Color.rgb(51, 138, 236));
                } else {
                    gearText.setBackgroundDrawable(XinydPictureUtils
                            .getDrawableFromResource(mActivity, "edittext_bg"));
                    gearText.setTextColor(Color.rgb(150, 150, 150));
                }
                gearText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        PurchaseUtils.getPXHeight(mActivity, 42));
                gearText.setText(amountList.get(j) + " " + mCurrencyName);
                gearText.setGravity(Gravity.CENTER);

                // Final copies let the anonymous listener capture this iteration's tile and
                // amount.
                final TextView curTV = gearText;
                final String gear = amountList.get(j);
                gearText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectedGear(curTV, gear);
                    }
                });
                row.addView(gearText);

                if ((j + 1) % 3 == 0) {
                    break;
                }
            }

            main.addView(row);
        }

        // 添加提示
        TextView textTip = new TextView(mActivity);
        LinearLayout.LayoutParams textTipLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same LayoutParams object is reused for tipContent below, so both views get this
        // margin, and editing it changes both.
        textTipLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25),
                0, 0);
        textTip.setLayoutParams(textTipLp);
        textTip.setTextColor(0xffffc002);
        textTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PurchaseUtils.getPXHeight(mActivity, 30));
        Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity,
                "pay_tip");
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without bounds the icon would have no size.
        tip.setBounds(0, 0, tip.getMinimumWidth(), tip.getMinimumHeight());
        textTip.setCompoundDrawables(tip, null, null, null);
        textTip.setText(PurchaseUtils.getWords("common_text2"));
        textTip.setCompoundDrawablePadding(PurchaseUtils.getPXWidth(mActivity,
                10));

        TextView tipContent = new TextView(mActivity);
        tipContent.setLayoutParams(textTipLp);
        tipContent.setTextColor(Color.rgb(150, 150, 150));
        tipContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PurchaseUtils.getPXHeight(mActivity, 30));
        tipContent.setText(PurchaseUtils.getWords("common_text3"));

        main.addView(textTip);
        main.addView(tipContent);

        payMethodSV.addView(main);

        // 支付按钮
        Button pay = new Button(mActivity);
        LinearLayout.LayoutParams payLP = new LinearLayout.LayoutParams(
                PurchaseUtils.getPXWidth(mActivity, 1080),
                PurchaseUtils.getPXHeight(mActivity, 145));
        payLP.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
        pay.setLayoutParams(payLP);
        pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
                mActivity, "pay_button_background"));
        pay.setText(PurchaseUtils.getWords("recharge"));
        pay.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PurchaseUtils.getPXHeight(mActivity, 50));
        pay.setTextColor(Color.WHITE);
        pay.setPadding(0, 0, 0, 0);

        mainLL.addView(payMethodSV);
        mainLL.addView(pay);

        // Assigned last; getView returns null until this point.
        mView = mainLL;
    }

    public View getView() {
        return mView;
    }

    /**
     * Swaps highlight styles between the old and new tile and records the amount. Tapping the tile
     * that is already selected does nothing. It relies on selectedTV being set, which holds
     * whenever there is a tile to tap.
     */
    private void selectedGear(TextView tv, String gear) {
        if (tv != selectedTV) {
            selectedTV.setBackgroundDrawable(XinydPictureUtils
                    .getDrawableFromResource(mActivity, "edittext_bg"));
            tv.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
                    mActivity, "selected_pay_method"));

            selectedTV.setTextColor(Color.rgb(150, 150, 150));
            tv.setTextColor(Color.rgb(51, 138, 236));

            mSelectedGear = gear;
            selectedTV = tv;
        }
    }
}
