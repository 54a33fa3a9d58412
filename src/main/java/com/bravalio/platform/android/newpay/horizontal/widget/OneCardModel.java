/*
 * Builds in code a payment panel with a balance row, a single card number field, a tip block and a
 * recharge button. The constructor parses the price, initData reduces it by the balance stored for
 * this pay method and currency, and initView then copies those values into the widgets once. There
 * is no password field; otherwise the layout steps match MyCardModel. The finished tree is handed
 * out through getView, and none of its texts change after construction.
 */
package com.bravalio.platform.android.newpay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;

public class OneCardModel {
    private Activity mActivity;
    /**
     * Null until initView completes; initView checks it so a second call would not rebuild the
     * panel.
     */
    private View mView;

    private String mCurrencyName;
    /**
     * Holds the full parsed price until initData finds a balance for the same currency.
     */
    private double mNeedAmount = 0; //需要支付的金额

    private EditText account;

    private TextView needAmount;
    private TextView balance;
    private TextView currency1;
    private TextView currency2;

    /**
     * Displayed balance as text; "0" unless initData finds a matching currency entry.
     */
    private String mBalance = "0";  //当前的余额
    /**
     * A price that does not parse as a double throws NumberFormatException here. The call order
     * matters: initView reads mBalance and mNeedAmount when creating the balance row, so initData
     * must finish first.
     */
    public OneCardModel(Activity activity, PayMethod curPay, String currencyName, String amount) {
        this.mActivity = activity;
        mCurrencyName = currencyName;
        mNeedAmount = Double.parseDouble(amount);

        initData(curPay, currencyName, amount);
        initView();
    }

    /**
     * Uses the pay method's unique id as the key into PurchaseConstant.allVirBalance and stops at
     * the first currency named currencyName. Example: price "20" and balance "5" leave 15.0 to
     * pay; balance "20" or more leaves 0. If there is no balance for the id or no currency with
     * that name, the full 20.0 stays and the balance shows "0".
     */
    private void initData(PayMethod curPay, String currencyName, String amount) {
        String uniqueId = curPay.getPaymentUniqueId();
        VirtualBalance vb = PurchaseConstant.allVirBalance.get(uniqueId);
        if(vb == null) {
            return;
        }

        ArrayList<Currency> crs = vb.getCurrencyList();
        for(int i = 0; i < crs.size(); i ++){
            Currency curCurrency = crs.get(i);
            if(currencyName.equals(curCurrency.getCurrencyName())){
                mBalance = curCurrency.getCurrencyCount();
                // Comparing the parsed values means equal amounts count as fully covered, so
                // mNeedAmount becomes 0 rather than 0 remaining from a subtraction.
                if(Double.parseDouble(mBalance) >= Double.parseDouble(amount)){
                    mNeedAmount = 0;
                }else{
                    mNeedAmount = Double.parseDouble(amount) - Double.parseDouble(mBalance);
                }
                break;
            }
        }
    }

    private void initView(){
        if(mView == null) {
            LinearLayout mainLL = new LinearLayout(mActivity);
            mainLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            mainLL.setBackgroundColor(Color.WHITE);
            mainLL.setOrientation(LinearLayout.VERTICAL);

            ScrollView payMethodSV = new ScrollView(mActivity);
            // Fixed scaled height for the form area; the pay button sits outside this scroll view
            // so it is not scrolled away.
            LayoutParams payMethodSVLp = new LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080), PurchaseUtils.getPXHeight(mActivity, 470));
            payMethodSV.setLayoutParams(payMethodSVLp);
            payMethodSV.setHorizontalScrollBarEnabled(false);

            LinearLayout main = new LinearLayout(mActivity);
            main.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            main.setBackgroundColor(Color.WHITE);
            main.setOrientation(LinearLayout.VERTICAL);


            LinearLayout balanceLL = new LinearLayout(mActivity);
            LayoutParams balanceLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            balanceLL.setLayoutParams(balanceLp);
            balanceLL.setOrientation(LinearLayout.HORIZONTAL);

            TextView text1 = new TextView(mActivity);
            text1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            text1.setTextColor(Color.rgb(49, 49, 49));
            // Sizes are given in pixels, so the scaled value from getPXHeight is applied without
            // font scaling.
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
            text1.setText(PurchaseUtils.getWords("current_balance"));

            balance = new TextView(mActivity);
            balance.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            balance.setTextColor(Color.rgb(49, 49, 49));
            balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
            balance.setText(mBalance);
            balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            currency1 = new TextView(mActivity);
            LayoutParams currency1Lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            currency1Lp.setMargins(PurchaseUtils.getPXWidth(mActivity, 10), 0, 0, 0);
            currency1.setLayoutParams(currency1Lp);
            currency1.setTextColor(Color.rgb(49, 49, 49));
            currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
            currency1.setText(mCurrencyName);

            TextView text2 = new TextView(mActivity);
            LayoutParams text2Lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            text2Lp.setMargins(PurchaseUtils.getPXWidth(mActivity, 50), 0, 0, 0);
            text2.setLayoutParams(text2Lp);
            text2.setTextColor(Color.rgb(49, 49, 49));
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
            text2.setText(PurchaseUtils.getWords("still_need_pay"));

            needAmount = new TextView(mActivity);
            needAmount.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            needAmount.setTextColor(Color.RED);
            needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
            needAmount.setText(String.valueOf(mNeedAmount));
            needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            currency2 = new TextView(mActivity);
            LayoutParams currency2Lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            currency2Lp.setMargins(PurchaseUtils.getPXWidth(mActivity, 10), 0, 0, 0);
            currency2.setLayoutParams(currency2Lp);
            currency2.setTextColor(Color.rgb(49, 49, 49));
            currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
            currency2.setText(mCurrencyName);

            // These six children make one horizontal row reading balance label, balance, currency,
            // still-to-pay label, amount still owed, currency.
            balanceLL.addView(text1);
            balanceLL.addView(balance);
            balanceLL.addView(currency1);
            balanceLL.addView(text2);
            balanceLL.addView(needAmount);
            balanceLL.addView(currency2);

            account = new EditText(mActivity);
            LayoutParams accountLp = new LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080), PurchaseUtils.getPXHeight(mActivity, 120));
            accountLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
            account.setLayoutParams(accountLp);
            // The transparent color is replaced at once by the drawable set on the next line,
            // since both calls set the same background.
            account.setBackgroundColor(Color.TRANSPARENT);
            account.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
            account.setHint(PurchaseUtils.getWords("enter_mycard_number"));
            account.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
            account.setPadding(PurchaseUtils.getPXWidth(mActivity, 25), 0, 0, 0);
            account.setSingleLine(true);

            TextView textTip = new TextView(mActivity);
            LayoutParams textTipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textTipLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
            textTip.setLayoutParams(textTipLp);
            textTip.setTextColor(0xffffc002);
            textTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
            Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
            // Bounds must be set before setCompoundDrawables, which relies on them; an unbounded
            // drawable would be drawn at zero size.
            tip.setBounds(0, 0, tip.getMinimumWidth(), tip.getMinimumHeight());
            textTip.setCompoundDrawables(tip, null, null, null);
            textTip.setText(PurchaseUtils.getWords("common_text2"));
            textTip.setCompoundDrawablePadding(PurchaseUtils.getPXWidth(mActivity, 10));

            TextView tipContent = new TextView(mActivity);
            // textTipLp is shared, so the tip body gets the same wrap-content size and 25-unit top
            // margin as the heading.
            tipContent.setLayoutParams(textTipLp);
            tipContent.setTextColor(Color.rgb(150, 150, 150));
            tipContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
            // Three numbered lines of fixed text separated by "\n", not looked up through
            // getWords.
            tipContent.setText("1.\u8acb\u5728\u5132\u503c\u524d\u78ba\u8a8d\u8be5\u652f\u4ed8\u65b9\u5f0f\u4e0d\u63a5\u53d7\u9000\u6b3e\uff0c\u73a9\u5bb6\u5132\u503c\u8996\u70ba\u63a5\u53d7\u6b64\u689d\u6b3e\u3002\n2. Card \u9ede\u6578\u5132\u503c\u53ef\u9023\u7e8c\u5132\u503c\u591a\u5f35\u9ede\u5361\uff0c\u5c07\u9ede\u6578\u7a4d\u7d2f\u5230\u9918\u984d\u4e2d\u4e00\u4e26\u4f7f\u7528\uff0c\u65b9\u4fbf\u8cfc\u8cb7\u6240\u9700\u7684\u5546\u54c1\u3002\n3.\u5982\u679c\u5132\u503c\u7684\u6578\u984d\u5927\u65bc\u5546\u54c1\u50f9\u683c\uff0c\u5247\u591a\u9918\u7684\u9ede\u6578\u5c07\u5132\u5b58\u5728\u9918\u984d\u4e2d\uff0c\u7576\u9918\u984d\u9ede\u6578\u8db3\u5920\u8cfc\u8cb7\u5546\u54c1\u6642\uff0c\u512a\u5148\u4f7f\u7528\u9918\u984d\u652f\u4ed8\u3002");

            main.addView(balanceLL);
            main.addView(account);
            main.addView(textTip);
            main.addView(tipContent);

            // main is the single child the ScrollView allows.
            payMethodSV.addView(main);

            Button pay = new Button(mActivity);
            LayoutParams payLp = new LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080), PurchaseUtils.getPXHeight(mActivity, 145));
            payLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
            pay.setLayoutParams(payLp);
            pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
            pay.setText(PurchaseUtils.getWords("recharge"));
            pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 50));
            pay.setTextColor(Color.WHITE);
            pay.setPadding(0, 0, 0, 0);

            // Scroll area first, recharge button second, in the vertical root.
            mainLL.addView(payMethodSV);
            mainLL.addView(pay);

            mView = mainLL;
        }
    }

    /**
     * Returns the root built by the constructor, not a new view.
     */
    public View getView() {
        return mView;
    }
}
