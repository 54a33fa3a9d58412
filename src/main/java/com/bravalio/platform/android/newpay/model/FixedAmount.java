/*
 * Pairs a currency id with the amounts a method accepts in it; the list is kept as passed and not
 * copied, so the caller's later changes show through.
 */
package com.bravalio.platform.android.newpay.model;

import java.util.ArrayList;

/**
 * The amounts a method accepts in one currency.
 */
public class FixedAmount {
    private String currencyId;
    private ArrayList<String> amountList;

    public FixedAmount(String currencyId, ArrayList<String> amountList) {
        this.currencyId = currencyId;
        this.amountList = amountList;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public ArrayList<String> getAmountList() {
        return amountList;
    }
}
