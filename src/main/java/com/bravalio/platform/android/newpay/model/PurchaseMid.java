/*
 * Names of the server operations; each is passed as the third argument of XinydUtils.makeRequest,
 * as VirtualBalanceUtils does, while the address stays Constant.platformURL.
 */
package com.bravalio.platform.android.newpay.model;

/**
 * The platform server's method names, sent as "mid" with each request.
 */
public class PurchaseMid {
    public static final String QUERY_PAY_METHOD_LIST = "query_pay_method_list";
    public static final String QUERY_PAY_VIRTUAL_AMOUNT = "query_pay_virtual_amount";
    public static final String QUERY_GIFTBAG_PRICE_LIST = "query_giftbag_price_list";
    public static final String INITIAL_PAY_ORDER = "initial_pay_order";
    public static final String RECORD_INVOICE_INFO = "record_invoice_info";
    public static final String QUERY_ORDER_STATUS = "query_order_status";
    public static final String QUERY_PAY_METHOD_AMOUNTS = "query_pay_method_amounts";
}
