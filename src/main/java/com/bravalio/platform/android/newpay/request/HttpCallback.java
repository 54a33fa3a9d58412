package com.bravalio.platform.android.newpay.request;

import android.text.TextUtils;

/**
 * Splits initialPayOrder's reply: "" (the request failed) goes to onFail, any other reply to
 * onSuccess; onFinish follows either.
 */
public abstract class HttpCallback implements PurchaseRequest.OnInitialPayOrderListener {

	public abstract void onSuccess(String responseTxt);

	public abstract void onFail(int statusCode);

	public abstract void onFinish();

	@Override
	public void onComplete(String response) {
		if (TextUtils.isEmpty(response)) {
			onFail(-1);
		} else {
			onSuccess(response);
		}
		onFinish();
	}
}
