/*
 * Builds a payment panel without preset amounts. It shows the player's balance in one currency,
 * the amount still owed, a tip block and a pay button, and hands the panel out through getView.
 * The constructor parses the price and runs initData, which finds the balance by currency name and
 * works out what is still owed; initView then builds the views from those fields. changeCurrency
 * later recomputes both values for another currency and rewrites the four text views in place
 * instead of rebuilding the layout, so it relies on initView having run.
 */
package com.bravalio.platform.android.newpay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.PayMethod;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.model.VirtualBalance;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

public class MolPayModel {

    private Activity mActivity;

    /**
     * Kept as the text that Currency.getCurrencyCount returns; stays "0" when no balance entry
     * matches.
     */
    private String mBalance = "0";// 玩家的余额
    /**
     * Full price until initData lowers it to price minus balance, or to 0 when the balance covers
     * the price.
     */
    private double mNeedAmount = 0;
    private String mCurrencyName;

    private View mView;
    /**
     * Kept as fields so that changeCurrency can rewrite their text after the view is built.
     */
    private TextView balance;
    private TextView currency1;
    private TextView needAmount;
    private TextView currency2;

    public MolPayModel(Activity activity, PayMethod pm, String currencyName,
            String needAmount) {
        mActivity = activity;
        mCurrencyName = currencyName;
        // Parsed before initData so the whole price is owed when no balance is found; throws
        // NumberFormatException on non-numeric input.
        mNeedAmount = Double.parseDouble(needAmount);

        // initView reads mBalance and mNeedAmount, so initData must come first.
        initData(pm, currencyName, needAmount);
        initView();
    }

    private void initData(PayMethod pm, String currencyName, String needAmount) {
        // 初始化mBalance
        String paymentUniqueId = pm.getPaymentUniqueId();
        // Looked up by payment id in a shared static map; with no entry, both fields keep the
        // values set by the caller.
        VirtualBalance vb = PurchaseConstant.allVirBalance.get(paymentUniqueId);
        if (vb != null) {
            ArrayList<Currency> list = vb.getCurrencyList();
            for (int i = 0; i < list.size(); i++) {
                Currency cur = list.get(i);
                // Only the first currency with a matching name counts, since both branches return.
                if (currencyName.equals(cur.getCurrencyName())) {
                    mBalance = cur.getCurrencyCount();

                    // Example: balance "30" and price "100" leave 70.0 owed, while balance "150"
                    // leaves 0. Both strings must parse as doubles.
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
        // Makes the layout build only once; changeCurrency updates text rather than calling this
        // again.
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

        // Fixed-height scroll area holding the balance line and tips, with the pay button placed
        // below it.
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
        // String.valueOf on a double always shows a fraction part, so 70 is displayed as "70.0".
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

        // 添加提示
        TextView textTip = new TextView(mActivity);
        LinearLayout.LayoutParams textTipLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // This LayoutParams object is reused for tipContent, so both views share the same top
        // margin.
        textTipLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25),
                0, 0);
        textTip.setLayoutParams(textTipLp);
        textTip.setTextColor(0xffffc002);
        textTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PurchaseUtils.getPXHeight(mActivity, 30));
        Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity,
                "pay_tip");
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size before it is attached.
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
        // Unlike the other labels, this text is a fixed literal and is not looked up through
        // PurchaseUtils.getWords.
        tipContent.setText("1." + "請在儲值前確認该支付方式不接受退款，玩家儲值視為接受此條款。" + "\n" + "2. MOL 點數"
                + "儲值可連續儲值多張點卡，將點數積累到餘額中一並使用，方便購買所需的商品。" + "\n" + "3."
                + "如果儲值的數額大於商品價格，則多餘的點數將儲存在餘額中，當餘額點數足夠購買商品時，優先使用餘額支付。");

        // The balance line is added first so it sits above the tip heading and its text.
        main.addView(balanceLL);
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
     * Must run after the constructor, because it writes to the text views that initView creates.
     */
    public void changeCurrency(PayMethod pm, String currencyName,
            String payAmount) {
        mCurrencyName = currencyName;
        // This resets to the full amount and a zero balance so that a currency with no balance
        // entry shows the whole price.
        mNeedAmount = Double.parseDouble(payAmount);
        mBalance = "0";
        // Recomputes the balance and owed amount from the reset values; with no matching balance
        // entry, the whole price stays owed and the balance stays "0".
        initData(pm, currencyName, payAmount);
        // Writes the three recomputed values to the error log through XinydUtils.logE.
        XinydUtils.logE("mBalance: " + mBalance);
        XinydUtils.logE("mCurrencyName: " + mCurrencyName);
        XinydUtils.logE("mNeedAmount: " + mNeedAmount);
        // Refreshes the balance line in place, so the new currency name shows in both places
        // beside the numbers.
        balance.setText(mBalance);
        currency1.setText(mCurrencyName);
        needAmount.setText(String.valueOf(mNeedAmount));
        currency2.setText(mCurrencyName);
    }
}
