package com.bravalio.platform.android.newpay.model;

import java.util.ArrayList;

/**
 * The user's virtual balances of one pay method, one Currency per currency.
 */
public class VirtualBalance {
    private ArrayList<Currency> currencyList;

    public VirtualBalance(ArrayList<Currency> currencyList) {
        this.currencyList = currencyList;
    }

    public ArrayList<Currency> getCurrencyList() {
        return currencyList;
    }
}
