package com.bravalio.platform.android.newpay.request;

public class RequestCode {
	/** Action of the broadcast that hands a store order (extras SKU and orderID) to the store purchase. */
	public static final String NEW_ACTION_PAY = "com.bravalio.platform.android.NEW_ACTION_PAY";
}
