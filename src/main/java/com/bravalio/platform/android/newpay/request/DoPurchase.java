/*
 * Starts the two purchase flows for a PayOrder while a shared loading dialog is shown. The Google
 * flow asks the platform server for an order on a background thread, then broadcasts the returned
 * product id and order number under RequestCode.NEW_ACTION_PAY. The web flow has PurchaseRequest
 * create the order and opens PayWeb at the returned continueUrl. A server reply counts as success
 * only with error_code 0; otherwise error_msg is shown as a toast.
 */
package com.bravalio.platform.android.newpay.request;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 进行支付
 *
 */
public class DoPurchase {
	
	/**
	 * Shared by both flows. Each call creates a new dialog and overwrites this reference, so a
	 * flow dismisses whichever dialog was created last.
	 */
	static Dialog loadingDialog;
	
	public static void doGooglePurchase(final PayOrder payOrder){
		loadingDialog = XinydUtils.createLoadingDialog(Constant.activity, XinydUtils.getWords("loading"));
		// The dialog is shown on the UI thread, and the isShowing check skips showing a dialog
		// that is already up.
		Constant.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> payload = new HashMap<String, String>();
					payload.put("os_type", "android");
					payload.put("pay_user_id", Constant.CURRENT_USER.getUserId());
					payload.put("server_id", payOrder.getServerId());
					payload.put("platform_type", "google");
					payload.put("giftbag_id", payOrder.getGiftbagId());
					// The order request carries the user id, server id and gift bag id.
					// makeRequest runs on this worker thread, and a reply that is not JSON makes
					// the parse below throw into the catch.
					String res = XinydUtils.makeRequest(Constant.platformURL, payload, "initial_platform_unique_order");
					XinydUtils.logE("doNewGooglePurchase res: " + res);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					JSONObject json = new JSONObject(res);
					if (json.optInt("error_code", -1) == 0) {
						JSONObject data = json.getJSONObject("data");
						// Missing fields become empty strings, and these are still broadcast.
						final String SKU = data.optString("third_product_id", "");
						final String orderId = data.optString("order_sn", "");
						new Thread() {
							@Override
							public void run() {
								// The receiver of RequestCode.NEW_ACTION_PAY gets the product id
								// under SKU and the order number under orderID.
								Intent bcIntent = new Intent();
								bcIntent.setAction(RequestCode.NEW_ACTION_PAY);
								Bundle bCPay = new Bundle();
								bCPay.putString("SKU", SKU);
								bCPay.putString("orderID", orderId);
								bcIntent.putExtras(bCPay);
								Constant.activity.sendBroadcast(bcIntent);
							}
						}.start();
					} else {
						XinydToastUtil.showMessage(Constant.activity, json.optString("error_msg", "創建訂單失敗"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Posted after the show, so the dialog closes however soon the request fails.
					Constant.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					});
					XinydToastUtil.showMessage(Constant.activity, "創建訂單失敗");
				}
			}
		}).start();
	}
	
	public static void doWebPurchase(String payName, PayOrder payOrder){
		loadingDialog = XinydUtils.createLoadingDialog(Constant.activity, XinydUtils.getWords("loading"));
		Constant.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(loadingDialog != null && !loadingDialog.isShowing()){
					loadingDialog.show();
				}
			}
		});
		// onSuccess and onFail each close the dialog; onFinish does nothing.
		PurchaseRequest.initialPayOrder(payOrder, new HttpCallback() {
			
			@Override
			public void onSuccess(String responseTxt) {
				try {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					XinydUtils.logE("initialPayOrder res: " + responseTxt);
			    	JSONObject json = new JSONObject(responseTxt);
			    	int code = json.optInt("error_code", -1);
			    	if(code == 0){
			    		JSONObject data        = json.optJSONObject("data");
			    		final String payMsg    = data.optString("msg", "");
			    		final String continueUrl = data.optString("continueUrl", "");
			    		Intent intent = new Intent();
			    		intent.putExtra("continueUrl", continueUrl);
			    		intent.putExtra("payMsg", payMsg);
			    		// When error_code is 0 but continueUrl is empty, nothing opens and no
			    		// message is shown.
			    		if(!TextUtils.isEmpty(continueUrl)){
			    			intent.setClass(Constant.activity, PayWeb.class);
			    			Constant.activity.startActivity(intent);
			    		}
			    	}else{
			    		// Shows the server's error_msg, or the localized requestFail text when the
			    		// reply has none.
			    		String message = json.optString("error_msg", XinydUtils.getWords("requestFail"));
			    		XinydToastUtil.showMessage(Constant.activity, message);
			    	}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that is not JSON lands here, and the toast appends the exception
					// message to requestFail.
					XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("requestFail") + "_" + e.getMessage());
				}
			}
			
			@Override
			public void onFail(int statusCode) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("networkError"));
			}

			@Override
			public void onFinish() {

			}

		});
	}

}
