/*
 * Holds the data for one payment method as a mutable bean. The fields are identifiers, display
 * text, currency, trigger mode, an ordering number, regions and two amount lists. String fields
 * start as "" and lists start empty, so getters return non-null values unless a setter is given
 * null. Getters and setters pass list references straight through without copying.
 */
package com.bravalio.platform.android.newpay.model;

import java.util.ArrayList;

public class PayMethod {
    private String paymentUniqueId = "";//第三方支付方式唯一标识码

    private String payTypeId = "";
    private String methodId = "";
    private String methodCode = "";
    private String methodName = "";

    private String methodIcon = "";

    private String methodDescription = "";
    private String defaultCurrency = "";
    private String triggerMode = "";

    /**
     * An int here, while PurchaseGroup keeps its order as a String, so comparing the two needs a
     * conversion.
     */
    private int methodOrder = 0;

    /**
     * Returned directly by getRegion, so a caller that adds to the returned list changes this
     * object.
     */
    private ArrayList<String> region = new ArrayList<>();

    private ArrayList<FixedAmount> fixedAmountList = new ArrayList<>();
    private ArrayList<GearInfo> gearInfoList = new ArrayList<>();

    public String getPaymentUniqueId() {
        return paymentUniqueId;
    }

    public void setPaymentUniqueId(String paymentUniqueId) {
        this.paymentUniqueId = paymentUniqueId;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public void setMethodCode(String methodCode) {
        this.methodCode = methodCode;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodIcon() {
        return methodIcon;
    }

    public void setMethodIcon(String methodIcon) {
        this.methodIcon = methodIcon;
    }

    public String getMethodDescription() {
        return methodDescription;
    }

    public void setMethodDescription(String methodDescription) {
        this.methodDescription = methodDescription;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public String getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(String triggerMode) {
        this.triggerMode = triggerMode;
    }

    public int getMethodOrder() {
        return methodOrder;
    }

    public void setMethodOrder(int methodOrder) {
        this.methodOrder = methodOrder;
    }

    public ArrayList<String> getRegion() {
        return region;
    }

    /**
     * Stores the given reference as-is; passing null replaces the empty default, and getRegion
     * then returns null.
     */
    public void setRegion(ArrayList<String> region) {
        this.region = region;
    }

    public ArrayList<FixedAmount> getFixedAmountList() {
        return fixedAmountList;
    }

    public void setFixedAmountList(ArrayList<FixedAmount> fixedAmountList) {
        this.fixedAmountList = fixedAmountList;
    }

    public ArrayList<GearInfo> getGearInfoList() {
        return gearInfoList;
    }

    public void setGearInfoList(ArrayList<GearInfo> gearInfoList) {
        this.gearInfoList = gearInfoList;
    }
}
