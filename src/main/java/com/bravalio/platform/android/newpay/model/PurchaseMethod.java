/*
 * Holds one payment method parsed from a server JSON object, with one field per JSON key such as
 * method_code or trigger_mode. PurchaseUtils.getPayMethodFromJSON fills it through the setters.
 * The list fields start empty, so each list getter returns an empty list rather than null until a
 * setter replaces it.
 */
package com.bravalio.platform.android.newpay.model;

import java.util.ArrayList;

public class PurchaseMethod {
	
	private String paymentUniqueId;  	// payment_unique_id
    private String payTypeId;           // pay_type_id
    private String methodId;           	// method_id
    private String methodCode;         	// method_code
    private String methodName;         	// method_name
    private String methodIcon;         	// method_icon
    private String methodDescription;  	// method_description
    private String triggerMode;        	// trigger_mode
    /**
     * Holds the values of the method's region object; the keys are dropped. The setters store the
     * passed list itself, so later changes to the caller's list show here too.
     */
    private ArrayList<String> region = new ArrayList<String>();     	// region
    /**
     * Each entry pairs a currency_id with its amount_list. This stays the empty default when the
     * JSON has no fixed_amount array or the array is empty.
     */
    private ArrayList<FixedAmount> fixedAmountList = new ArrayList<FixedAmount>();
    private ArrayList<Currency> virAmountList = new ArrayList<Currency>();
    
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
	public ArrayList<String> getRegion() {
		return region;
	}
	public void setRegion(ArrayList<String> region) {
		this.region = region;
	}
	public String getTriggerMode() {
		return triggerMode;
	}
	public void setTriggerMode(String triggerMode) {
		this.triggerMode = triggerMode;
	}
	public ArrayList<FixedAmount> getFixedAmountList() {
		return fixedAmountList;
	}
	public void setFixedAmountList(ArrayList<FixedAmount> fixedAmountList) {
		this.fixedAmountList = fixedAmountList;
	}
	public ArrayList<Currency> getVirAmountList() {
		return virAmountList;
	}
	public void setVirAmountList(ArrayList<Currency> virAmountList) {
		this.virAmountList = virAmountList;
	}

}
