/*
 * One invoice request, fixed at construction since it has no setters, built from the invoice form
 * and passed to PurchaseRequest.recordInvoiceInfo.
 */
package com.bravalio.platform.android.newpay.model;

/**
 * The invoice a user asks for after a bank payment.
 */
public class Invoice {
    private String invoiceType;
    private String bankAccount;
    private String realName;
    private String address;
    /**
     * BankInfoWindow fills this from its zip code input.
     */
    private String areaCode;

    public Invoice(String invoiceType, String bankAccount, String realName, String address, String areaCode) {
        this.invoiceType = invoiceType;
        this.bankAccount = bankAccount;
        this.realName = realName;
        this.address = address;
        this.areaCode = areaCode;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getRealName() {
        return realName;
    }

    public String getAddress() {
        return address;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
