/*
 * Mutable holder for one purchase order: the chosen PayMethod and PurchaseMethod, the server, gift
 * bag, amount, currency, order serial and free-form extra data. Every value is set and read
 * through plain accessors, with no validation or parsing.
 */
package com.bravalio.platform.android.newpay.model;

public class PayOrder {
    /**
     * Both method references start null, unlike the string fields, so readers must check them
     * before use.
     */
    private PayMethod payMethod = null;
    private PurchaseMethod purchaseMethod = null;
    private String serverId = "";

    private String giftbagId = "";
    private String payMethodData = "";
    /**
     * A string flag; it is the only field with a non-empty default.
     */
    private String useVirtual = "0";
    /**
     * Kept as text and never parsed here, so its format is whatever the setter received.
     */
    private String payAmount = "";
    private String currencyId = "";
    private String currencyName = "";
    private String orderSn = "";

    private String extraData = "";

    public PayMethod getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(PayMethod payMethod) {
        this.payMethod = payMethod;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getUseVirtual() {
        return useVirtual;
    }

    public void setUseVirtual(String useVirtual) {
        this.useVirtual = useVirtual;
    }

    public String getPayMethodData() {
        return payMethodData;
    }

    public void setPayMethodData(String payMethodData) {
        this.payMethodData = payMethodData;
    }

    public PurchaseMethod getPurchaseMethod() {
        return purchaseMethod;
    }

    public void setPurchaseMethod(PurchaseMethod purchaseMethod) {
        this.purchaseMethod = purchaseMethod;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGiftbagId() {
        return giftbagId;
    }

    public void setGiftbagId(String giftbagId) {
        this.giftbagId = giftbagId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
