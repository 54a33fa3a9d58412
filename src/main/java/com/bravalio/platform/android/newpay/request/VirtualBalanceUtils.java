/*
 * Fetches the user's virtual balance per pay method on a new thread and stores each one in the
 * shared PurchaseConstant.allVirBalance map. It then sets
 * PurchaseConstant.isGetVirBalanceFinished, which other threads read to learn that the load has
 * completed.
 */
package com.bravalio.platform.android.newpay.request;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseMid;
import com.bravalio.platform.android.newpay.model.VirtualBalance;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the user's virtual balances for the horizontal window into PurchaseConstant.allVirBalance,
 * keyed by payment_unique_id.
 */
public class VirtualBalanceUtils {

	/**
	 * Runs on a background thread. isGetVirBalanceFinished becomes true only on error_code 0.
	 */
	public void queryPayVirtualAmount(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("os_type", 			"android");
					// Constant.CURRENT_USER and Constant.platformURL must be set before this runs;
					// a null user throws here, inside the try, so the exception is caught and the
					// flag stays false.
					map.put("uid", 				Constant.CURRENT_USER.getUserId());
					map.put("platform_type", 	"google");
					map.put("platform_unique", 	"0");
					String res = XinydUtils.makeRequest(Constant.platformURL, map, PurchaseMid.QUERY_PAY_VIRTUAL_AMOUNT);
					XinydUtils.logE("query_pay_virtual_amount: " + res);
					JSONObject result = new JSONObject(res);
					// A missing error_code reads as -1, so only an explicit 0 counts as success;
					// any other code leaves both the map and the flag unchanged.
					if (result.optInt("error_code", -1) == 0) {
						JSONArray payMethodList = result.getJSONObject("data").getJSONArray("pay_method_list");
						for(int i = 0; i < payMethodList.length(); i++){
							JSONObject payMethod = payMethodList.getJSONObject(i);
							ArrayList<Currency> currencyList = new ArrayList<Currency>();
							JSONArray currencyArray = payMethod.getJSONArray("currency_list");
							for(int j = 0; j < currencyArray.length(); j++){
								JSONObject currencyJSON = currencyArray.getJSONObject(j);
								currencyList.add(new Currency(currencyJSON.optString("currency_id", ""),
										currencyJSON.optString("currency_name", ""), currencyJSON.optString("virtual_amount", "")));
							}
							// Entries are put into the existing map without clearing it first; a
							// repeated payment_unique_id replaces the earlier entry, and a missing
							// one is stored under "".
							PurchaseConstant.allVirBalance.put(payMethod.optString("payment_unique_id", ""),
									new VirtualBalance(currencyList));
						}
						PurchaseConstant.isGetVirBalanceFinished = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
