/*
 * Loads the payment groups offered for gift bags from the platform server and picks the groups
 * that match a chosen price. queryPayMethodAmounts requests the method list on a background
 * thread. Through cacheAllPayMethods and the JSON helpers, it rebuilds
 * PurchaseConstant.allPayGroups and starts icon downloads. getPayGroupsByGear must run after that
 * list is filled: it sorts the groups by method_order. It then writes the groups whose first
 * method has a gear with the given default amount to showPayGroups and showPayGroupsByRegion.
 */
package com.bravalio.platform.android.newpay.request;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.FixedAmount;
import com.bravalio.platform.android.newpay.model.GearInfo;
import com.bravalio.platform.android.newpay.model.PayGroup;
import com.bravalio.platform.android.newpay.model.PayMethod;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseMid;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayGroupUtils {
	
	/**
	 * Runs on a background thread. isGetPayGroupsFinished becomes true only on error_code 0 with a
	 * method_list present. Each such reply fills allPayGroups afresh, so a second call lists each
	 * group once.
	 */
	public void queryPayMethodAmounts(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("os_type", 			"android");
					map.put("platform_type", 	"google");
					map.put("platform_unique", 	"0");
					map.put("is_giftbag", 		"1");
					map.put("default_method_num", "3");
					// The reply must be JSON; otherwise the parse throws, the exception is caught
					// and the finished flag stays false.
					String res = XinydUtils.makeRequest(Constant.platformURL, map, PurchaseMid.QUERY_PAY_METHOD_AMOUNTS);
					JSONObject result = new JSONObject(res);
					if (result.optInt("error_code", -1) == 0) {
						JSONObject data = result.optJSONObject("data");
						// This is stored before method_list is read, so it changes even when the
						// list is missing and the flag stays false.
						PurchaseConstant.defaultPayArea = data.optString("default_pay_area", "");
						XinydUtils.logE("PurchaseConstant.defaultPayArea " + "----> " + PurchaseConstant.defaultPayArea);
						JSONArray methodList = data.optJSONArray("method_list");
						// The list is replaced before the loop. An entry that fails inside
						// cacheAllPayMethods is left out while the rest are still added. A missing
						// method_list leaves allPayGroups as this empty list.
						PurchaseConstant.allPayGroups = new ArrayList<PayGroup>();
						for(int i = 0; i < methodList.length(); i++){
							JSONObject method = methodList.optJSONObject(i);
							cacheAllPayMethods(method);
						}
						PurchaseConstant.isGetPayGroupsFinished = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * An entry with a group_code becomes a group of its nested methods, and the group code serves
	 * as the icon name. An entry without one becomes a single-method group whose group code and
	 * icon are its method_icon; for example, {"method_icon":"card"} gives a group coded "card"
	 * holding one method. A missing methods array throws, and that group is not added.
	 */
	private void cacheAllPayMethods(JSONObject method){
		try {
			XinydUtils.logE("method " + "-----> " + method.toString());
			String groupCode = method.optString("group_code", "");
			PayGroup payGroup = new PayGroup();
			// A group without method_order sorts as 0, as a method without one does.
			payGroup.setMethodOrder(method.optString("method_order", "0"));
			ArrayList<PayMethod> payMethods = new ArrayList<PayMethod>();
			String iconName = groupCode;
			if(!TextUtils.isEmpty(groupCode)){
				payGroup.setGroupCode(groupCode);
				JSONArray methods = method.optJSONArray("methods");
				for(int i = 0; i < methods.length(); i++){
					JSONObject tempMethod = methods.getJSONObject(i);
					PayMethod payMethod = getPayMethodFromJSONObject(tempMethod);
					if(payMethod != null){
						// Each nested method's own icon is fetched in addition to the group icon.
						if(!TextUtils.isEmpty(payMethod.getMethodIcon())) PurchaseUtils.downloadPayIcon(payMethod.getMethodIcon());
						payMethods.add(payMethod);
					}
				}
			}else{
				iconName = method.optString("method_icon", "");
				payGroup.setGroupCode(iconName);
				PayMethod payMethod = getPayMethodFromJSONObject(method);
				if(payMethod != null) payMethods.add(payMethod);
			}
			payGroup.setMethods(payMethods);
			if(!TextUtils.isEmpty(iconName)) PurchaseUtils.downloadPayIcon(iconName);
			PurchaseConstant.allPayGroups.add(payGroup);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fields missing from the JSON become empty strings, and a missing method_order becomes 0. An
	 * absent region, fixed_amount or giftbag_amount_list leaves that setter uncalled. An exception
	 * after construction returns the partly filled method rather than null.
	 */
	private PayMethod getPayMethodFromJSONObject(JSONObject method){
		PayMethod payMethod = null;
		try {
			payMethod = new PayMethod();
			payMethod.setPaymentUniqueId(method.optString("payment_unique_id", ""));
			payMethod.setPayTypeId(method.optString("pay_type_id", ""));
			payMethod.setMethodId(method.optString("method_id", ""));
			payMethod.setMethodCode(method.optString("method_code", ""));
			payMethod.setMethodName(method.optString("method_name", ""));
			payMethod.setMethodIcon(method.optString("method_icon", ""));
			payMethod.setMethodDescription(method.optString("method_description", ""));
			payMethod.setDefaultCurrency(method.optString("default_currency", ""));
			payMethod.setTriggerMode(method.optString("trigger_mode", ""));
			payMethod.setMethodOrder(method.optInt("method_order", 0));
			
			JSONObject regionJSONObject = method.optJSONObject("region");
			if(regionJSONObject != null){
				ArrayList<String> region = getRegionFromJSONObject(regionJSONObject);
				payMethod.setRegion(region);
			}
			
			JSONArray fixedAmountArray = method.optJSONArray("fixed_amount");
			if(fixedAmountArray != null){
				ArrayList<FixedAmount> fixedAmountList = getFixedAmountFromJSONArray(fixedAmountArray);
				payMethod.setFixedAmountList(fixedAmountList);
			}
			
			JSONArray gearInfoArray = method.optJSONArray("giftbag_amount_list");
			if(gearInfoArray != null){
				ArrayList<GearInfo> gearInfoList = getGearInfoFromJSONArray(gearInfoArray);
				payMethod.setGearInfoList(gearInfoList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payMethod;
	}
	
	/**
	 * Collects the values and ignores the keys, so {"a":"TW","b":"HK"} gives TW and HK. Each value
	 * also goes into the shared allPayRegions, which collects regions across every parsed method.
	 */
	private ArrayList<String> getRegionFromJSONObject(JSONObject regionJSONObject){
		ArrayList<String> region = new ArrayList<String>();
		Iterator i = regionJSONObject.keys();
		while(i.hasNext()){
			Object key = i.next();
			Object value = regionJSONObject.opt(key.toString());
			region.add(value.toString());
			PurchaseConstant.allPayRegions.add(value.toString());
		}
		return region;
	}
	
	/**
	 * A bad entry stops the loop, but the entries read before it are kept and returned.
	 */
	private ArrayList<GearInfo> getGearInfoFromJSONArray(JSONArray gearInfoArray){
		ArrayList<GearInfo> gearInfoList = new ArrayList<GearInfo>();
		try {
			for(int j = 0; j < gearInfoArray.length(); j++){
				JSONObject gearInfoJSON = gearInfoArray.getJSONObject(j);
				GearInfo gearInfo = new GearInfo();
				gearInfo.setCurrencyId(gearInfoJSON.optString("currency_id", ""));
				gearInfo.setCurrencyName(gearInfoJSON.optString("currency_name", ""));
				gearInfo.setPayAmount(gearInfoJSON.optString("pay_amount", ""));
				gearInfo.setDefaultCurrency(gearInfoJSON.optString("default_currency", ""));
				gearInfo.setDefaultAmount(gearInfoJSON.optString("default_amount", ""));
				gearInfoList.add(gearInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gearInfoList;
	}
	
	/**
	 * A missing amount_list makes the loop throw, but earlier entries are kept. The returned list
	 * is never null.
	 */
	private ArrayList<FixedAmount> getFixedAmountFromJSONArray(JSONArray fixedAmountArray){
		ArrayList<FixedAmount> fixedAmountList = new ArrayList<FixedAmount>();
		try {
			for(int i = 0; i < fixedAmountArray.length(); i++){
				JSONObject fixedAmountJSON = fixedAmountArray.getJSONObject(i);
				String currencyId = fixedAmountJSON.optString("currency_id", "");
				ArrayList<String> amountList = new ArrayList<String>();
				JSONArray amountListJSON = fixedAmountJSON.optJSONArray("amount_list");
				for(int j = 0; j < amountListJSON.length(); j++){
					amountList.add(amountListJSON.getString(j));
				}
				FixedAmount fixedAmount = new FixedAmount(currencyId, amountList);
				fixedAmountList.add(fixedAmount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fixedAmountList;
	}
	
	/**
	 * 根据提交的参数，筛选此参数可看到的支付通道列表
	 * @param defaultPrice      当前选择档位的默认价格
	 */
	public static void getPayGroupsByGear(String defaultPrice) {
		// When there are no groups, this returns without touching showPayGroups, so any earlier
		// result stays in place.
		if(PurchaseConstant.allPayGroups.size() == 0 || PurchaseConstant.allPayGroups == null) return;
		// Bubble sort of the groups, ascending by method_order read as an int. A non-numeric order
		// throws NumberFormatException out of this method.
		PayGroup[] tempArray = PurchaseConstant.allPayGroups.toArray(new PayGroup[PurchaseConstant.allPayGroups.size()]);
		for(int i = 0; i < tempArray.length - 1; i++){
			for(int j = 0; j < tempArray.length - 1 - i; j++){
				PayGroup temp1 = tempArray[j];
				PayGroup temp2 = tempArray[j + 1];
				int methodOrder1 = Integer.parseInt(temp1.getMethodOrder());
				int methodOrder2 = Integer.parseInt(temp2.getMethodOrder());
				// Only a strictly greater order causes a swap, so groups with equal orders keep
				// their fetched order. For example, orders 3, 1, 2 end as 1, 2, 3.
				if(methodOrder1 > methodOrder2){
					tempArray[j] = temp2;
					tempArray[j + 1] = temp1;
				}
			}
		}
		// The sorted order is written back to allPayGroups as a new list, so later calls and other
		// readers see the sorted groups.
		PurchaseConstant.allPayGroups = new ArrayList<PayGroup>();
		for(int i = 0; i < tempArray.length; i++){
			PurchaseConstant.allPayGroups.add(tempArray[i]);
		}
		
		// showPayGroups is filled afresh for each gift bag price.
		PurchaseConstant.showPayGroups = new ArrayList<PayGroup>();
		for(int i = 0; i < PurchaseConstant.allPayGroups.size(); i++){
			PayGroup payGroup = PurchaseConstant.allPayGroups.get(i);
			ArrayList<PayMethod> methods = payGroup.getMethods();
			// An empty group is skipped; later groups are still checked.
			if(methods.size() == 0) continue;
			// Only the gear list of the group's first method decides whether the group is shown.
			PayMethod payMethod = methods.get(0);
			ArrayList<GearInfo> gearInfoList = payMethod.getGearInfoList();
			for(int j = 0; j < gearInfoList.size(); j++){
				GearInfo gearInfo = gearInfoList.get(j);
				String defaultAmount = gearInfo.getDefaultAmount();
				XinydUtils.logE("methodName: " + payMethod.getMethodName() + ", defaultGear: " + defaultAmount);
				XinydUtils.logE("currencyName: " + gearInfo.getCurrencyName() + ", payAmount: " + gearInfo.getPayAmount());
				// The match is exact string equality, so "4.99" does not match "4.990". A group is
				// added at most once because the loop breaks on its first match.
				if(defaultAmount.equals(defaultPrice)){
					PurchaseConstant.showPayGroups.add(payGroup);
					break;
				}
			}
		}
		// Both fields now refer to the same list object, so a change made through one shows
		// through the other.
		PurchaseConstant.showPayGroupsByRegion = PurchaseConstant.showPayGroups;
	}

}
