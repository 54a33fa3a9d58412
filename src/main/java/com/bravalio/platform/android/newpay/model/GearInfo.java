/*
 * Holds one price gear as plain strings, each set on its own through a setter; nothing here links
 * the fields or checks their values.
 */
package com.bravalio.platform.android.newpay.model;

/**
 * One price gear of a method: payAmount in the method's currency for a gift bag whose default
 * price is defaultAmount.
 */
public class GearInfo {
    /**
     * Every field starts as an empty string, so a getter whose setter was never called returns ""
     * and not null.
     */
    private String currencyId = "";
    private String currencyName = "";
    /**
     * payAmount is counted in the currency named by currencyId, while defaultAmount is counted in
     * defaultCurrency.
     */
    private String payAmount = "";
    private String defaultCurrency = "";
    private String defaultAmount = "";

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public String getDefaultAmount() {
        return defaultAmount;
    }

    public void setDefaultAmount(String defaultAmount) {
        this.defaultAmount = defaultAmount;
    }
}
