package com.bravalio.platform.android.newpay.model;

/**
 * One currency with a count: a price, or a virtual balance, depending on the list holding it.
 */
public class Currency {
    private String currencyId;
    private String currencyName;
    private String currencyCount;

    public Currency(String currencyId, String currencyName, String currencyCount) {
        this.currencyId = currencyId;
        this.currencyName = currencyName;
        this.currencyCount = currencyCount;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCurrencyCount() {
        return currencyCount;
    }

    public void setCurrencyCount(String currencyCount) {
        this.currencyCount = currencyCount;
    }
}
