/*
 * Sends the payment requests to the platform server and turns the JSON replies into the shared
 * purchase state in PurchaseConstant or into listener callbacks. queryPayMethodList runs on its
 * own worker thread: it builds the payment groups and the default methods, and on success it calls
 * queryPayVirtualAmount on that same thread, which then fills in each method's currency amounts.
 * This means the amount lookup always runs after the groups it searches are in place. The gift
 * bag, order and invoice requests also run on new threads and report back through listeners called
 * on those threads. queryOrderStatus blocks the caller and returns the raw reply.
 */
package com.bravalio.platform.android.newpay.request;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.Giftbag;
import com.bravalio.platform.android.newpay.model.Invoice;
import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseGroup;
import com.bravalio.platform.android.newpay.model.PurchaseMethod;
import com.bravalio.platform.android.newpay.model.PurchaseMid;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付接口汇总
 * <p/>
 * 1. 查询支付方式列表query_pay_method_list
 * 2. 查询虚拟币 query_pay_virtual_amount
 * 3. 查询礼包信息 query_giftbag_price_list
 * 4. 初始化订单 initial_pay_order
 * 5. 记录发票信息 record_invoice_info
 * 6. 查询订单状态 query_order_status
 */
public class PurchaseRequest {

    //-----------------------------查询支付方式列表-----------------------------
    public static void queryPayMethodList() {

        // Fresh lists replace the old ones rather than clearing them, so code still holding the
        // previous references keeps its old groups and defaults. An empty list is kept as is.
        if (PurchaseConstant.allPayMethods.size() > 0) {
            PurchaseConstant.allPayMethods = new ArrayList<PurchaseGroup>();
            PurchaseConstant.defaultPayMethods = new ArrayList<PurchaseMethod>();
        }
        // The whole request and parse run off the caller's thread, so the method returns at once.
        // If the reply is missing, not JSON, or lacks "data" or "method_list", a generic failure
        // toast is shown. Groups parsed before the error stay in allPayMethods.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("os_type", "android");
                    map.put("platform_type", "google");
                    map.put("default_method_num", "3");
                    map.put("platform_unique", "0");

                    String res = XinydUtils.makeRequest(Constant.platformURL, map, PurchaseMid.QUERY_PAY_METHOD_LIST);
                    XinydUtils.logE("query_pay_method_list: " + res);
                    JSONObject result = new JSONObject(res);
                    // A reply without "error_code" falls back to -1, so it takes the failure
                    // branch with the server's error_msg or the default text.
                    int errorCode = result.optInt("error_code", -1);
                    if (errorCode == 0) {
                        JSONObject data = result.getJSONObject("data");
                        JSONArray methodList = data.getJSONArray("method_list");
                        for (int i = 0; i < methodList.length(); i++) {
                            JSONObject method = methodList.getJSONObject(i);
                            XinydUtils.logE("method: " + method.toString());
                            String groupCode = method.optString("group_code", "");
                            // A non-empty group_code marks an entry that bundles several methods
                            // in its "methods" array, and the whole group goes in as one
                            // PurchaseGroup. An entry such as {method_code:"card",
                            // method_order:"2"} with no group_code becomes a group of one, whose
                            // code is its method_code.
                            if (!TextUtils.isEmpty(groupCode)) {

                                //该项支付方式为组支付, 添加组内所有的支付方式

                                //下载组内所有的支付图标
                                PurchaseUtils.downloadPayIcon(groupCode);

                                String methodOrder = method.optString("method_order", "");
                                ArrayList<PurchaseMethod> methods = new ArrayList<PurchaseMethod>();
                                // getJSONArray throws if a group has no "methods" array. That
                                // throw stops the whole list parse and ends in the failure toast,
                                // and no default methods or amounts are set.
                                JSONArray methodsJSONArray = method.getJSONArray("methods");

                                for (int j = 0; j < methodsJSONArray.length(); j++) {
                                    // Every JSON method is kept in server order inside its group,
                                    // and the group's own order comes from method_order, which
                                    // falls back to "".
                                    PurchaseMethod payMethod = PurchaseUtils.getPayMethodFromJSON(methodsJSONArray.getJSONObject(j));
                                    methods.add(payMethod);
                                }
                                PurchaseGroup payGroup = new PurchaseGroup(methodOrder, groupCode, methods);
                                PurchaseConstant.allPayMethods.add(payGroup);

                            } else {
                                ArrayList<PurchaseMethod> methods = new ArrayList<PurchaseMethod>();
                                PurchaseMethod payMethod = PurchaseUtils.getPayMethodFromJSON(method);
                                methods.add(payMethod);
                                PurchaseGroup payGroup = new PurchaseGroup(method.optString("method_order", ""),
                                        method.optString("method_code", ""), methods);
                                PurchaseConstant.allPayMethods.add(payGroup);
                            }
                        }

                        //设置默认支付方式
                        JSONArray defaultList = data.getJSONArray("default");
                        // Each default id is looked up in every group. The break only stops the
                        // scan of the current group, so an id found in several groups is added
                        // once per group.
                        for (int i = 0; i < defaultList.length(); i++) {
                            for (int j = 0; j < PurchaseConstant.allPayMethods.size(); j++) {
                                // The default entry is re-read for each group scanned, and it
                                // gives the same id each time. An entry without payment_unique_id
                                // matches only methods whose id is "".
                                JSONObject defaultJSON = defaultList.getJSONObject(i);
                                String defaultPUI = defaultJSON.optString("payment_unique_id", "");

                                ArrayList<PurchaseMethod> tempMethods = PurchaseConstant.allPayMethods.get(j).getMethods();
                                for (int k = 0; k < tempMethods.size(); k++) {
                                    PurchaseMethod tempPM = tempMethods.get(k);
                                    String tempPM_PUI = tempPM.getPaymentUniqueId();
                                    // With defaults [A] and groups G1{A,B} and G2{C},
                                    // defaultPayMethods ends up holding just G1's A. A default id
                                    // that matches no method adds nothing.
                                    if (tempPM_PUI.equals(defaultPUI)) {
                                        PurchaseConstant.defaultPayMethods.add(tempPM);
                                        break;
                                    }
                                }
                            }
                        }

                        //请求查询虚拟币
                        queryPayVirtualAmount();
                    } else {
                        // The server's error_msg is shown if present; otherwise the fixed fallback
                        // text is shown.
                        XinydToastUtil.showMessage(Constant.activity, result.optString("error_msg", "query method list failed"));
                    }

                } catch (Exception e) {
                    XinydToastUtil.showMessage(Constant.activity, "query method list failed");
                }
            }
        }).start();
    }

    //-----------------------------查询虚拟币数量-----------------------------
    public static void queryPayVirtualAmount() {
        // Runs the request on the caller's thread and blocks until the reply is parsed. All
        // exceptions, including a null CURRENT_USER, are only printed, so the caller gets no
        // signal of failure. A non-zero error_code is shown as a toast instead.
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("os_type", "android");
            map.put("uid", Constant.CURRENT_USER.getUserId());
            map.put("platform_type", "google");
            map.put("platform_unique", "0");

            String res = XinydUtils.makeRequest(Constant.platformURL, map, PurchaseMid.QUERY_PAY_VIRTUAL_AMOUNT);
            XinydUtils.logE("query_pay_virtual_amount: " + res);
            JSONObject result = new JSONObject(res);
            int errorCode = result.optInt("error_code", -1);

            if (errorCode == 0) {
                JSONObject data = result.getJSONObject("data");
                JSONArray payMethodList = data.getJSONArray("pay_method_list"); //支付方式列表
                // Each reply entry is matched by payment_unique_id against the methods already
                // stored in allPayMethods. Entries whose id matches no stored method are ignored,
                // and methods absent from the reply keep whatever list they had.
                for (int i = 0; i < payMethodList.length(); i++) {
                    JSONObject tempPML = payMethodList.getJSONObject(i);
                    String paymentUniqueId = tempPML.optString("payment_unique_id");

                    for (int j = 0; j < PurchaseConstant.allPayMethods.size(); j++) {

                        ArrayList<PurchaseMethod> tempMethods = PurchaseConstant.allPayMethods.get(j).getMethods();
                        for (int k = 0; k < tempMethods.size(); k++) {
                            PurchaseMethod tempPM = tempMethods.get(k);
                            // The break ends only the scan of the current group. A method with the
                            // same id in another group also gets its own freshly built currency
                            // list.
                            if (tempPM.getPaymentUniqueId().equals(paymentUniqueId)) {

                                // currency_list is read only once a match is found. A missing
                                // array throws, which skips the remaining entries, while the
                                // methods already updated keep their new lists.
                                JSONArray currencyList = tempPML.getJSONArray("currency_list"); //不同的计价单位
                                ArrayList<Currency> virAmountList = new ArrayList<Currency>();
                                for (int l = 0; l < currencyList.length(); l++) {
                                    JSONObject tempCL = currencyList.getJSONObject(l);
                                    String currencyId = tempCL.optString("currency_id", "");
                                    String currencyName = tempCL.optString("currency_name", "");
                                    // The amount stays a string, exactly as sent, with "" when
                                    // missing. The gift bag parse puts pay_amount into the same
                                    // third Currency slot.
                                    String currencyCount = tempCL.optString("virtual_amount", "");

                                    Currency virAmount = new Currency(currencyId, currencyName, currencyCount);
                                    virAmountList.add(virAmount);
                                }
                                // The old list is replaced, not merged, so a method's amounts
                                // always reflect the latest reply alone.
                                tempPM.setVirAmountList(virAmountList);
                                break;
                            }
                        }
                    }
                }
            } else {
                XinydToastUtil.showMessage(Constant.activity,result.optString("error_msg", "query pay virtual amount failed"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-----------------------------查询礼包信息-----------------------------
    public static void queryGiftbagPriceList(final String giftbagId, final String serverId,
                                             final OnGetGiftbagInfoListener listener) {
        // The request runs on a new thread, and the listener methods are called from that thread.
        // Exceptions, including a null CURRENT_USER, become onFailed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("os_type", "android");
                    map.put("uid", Constant.CURRENT_USER.getUserId());
                    map.put("platform_type", "google");
                    map.put("platform_unique", "0");
                    map.put("giftbag_id", giftbagId);
                    map.put("server_id", serverId);

                    String res = XinydUtils.makeRequest(Constant.platformURL, map, PurchaseMid.QUERY_GIFTBAG_PRICE_LIST);
                    XinydUtils.logE("query_giftbag_price_list: " + res);
                    JSONObject result = new JSONObject(res);
                    int errorCode = result.optInt("error_code", -1);
                    // The message is read before the code is checked, so onFailed gets "" when the
                    // server sends no error_msg.
                    String errorMsg = result.optString("error_msg", "");

                    if (errorCode == 0) {

                        Giftbag gb = new Giftbag();
                        JSONObject data = result.getJSONObject("data");
                        JSONArray giftbagList = data.getJSONArray("giftbag_list");
                        // Only the first entry of giftbag_list is used. An empty list throws here
                        // and reaches the listener through the catch block.
                        JSONObject giftbag = giftbagList.getJSONObject(0);
                        gb.setGiftbagId(giftbag.optString("giftbag_id", ""));
                        gb.setGiftbagName(giftbag.optString("giftbag_name", ""));
                        gb.setGiftbagDescription(giftbag.optString("giftbag_description", ""));
                        gb.setGiftbagType(giftbag.optString("giftbag_type", ""));

                        // The map is keyed by payment_unique_id. If two entries share an id, the
                        // later entry's currency list replaces the earlier one.
                        Map<String, ArrayList<Currency>> gbPML = new HashMap<String, ArrayList<Currency>>();
                        JSONArray payMethodList = giftbag.getJSONArray("pay_method_list");
                        for (int i = 0; i < payMethodList.length(); i++) {
                            JSONObject payMethod = payMethodList.getJSONObject(i);
                            String paymentUniqueId = payMethod.optString("payment_unique_id", "");
                            ArrayList<Currency> currencyList = new ArrayList<Currency>();
                            JSONArray currencyArray = payMethod.getJSONArray("currency_list");
                            for (int j = 0; j < currencyArray.length(); j++) {
                                JSONObject currencyJSON = currencyArray.getJSONObject(j);
                                String currencyId = currencyJSON.optString("currency_id", "");
                                String currencyName = currencyJSON.optString("currency_name", "");
                                String payAmount = currencyJSON.optString("pay_amount", "");
                                Currency currency = new Currency(currencyId, currencyName, payAmount);
                                currencyList.add(currency);
                            }
                            gbPML.put(paymentUniqueId, currencyList);
                        }
                        gb.setPayMethodList(gbPML); //在线支付方式列表

                        // The shared gift bag is replaced only after the whole reply has parsed.
                        // On any failure the previously stored gift bag stays.
                        PurchaseConstant.currentGiftbag = gb; //存储当前选中的礼包

                        if (listener != null) {
                            // onSuccess is called inside the try, so an exception thrown by the
                            // listener itself lands in the catch block, which then also calls
                            // onFailed.
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        // Exceptions are reported with this fixed code and the exception's
                        // message, which may be null.
                        listener.onFailed(-233, e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Callbacks for queryGiftbagPriceList. Both are invoked on the request's worker thread. After
     * onSuccess, the parsed gift bag is in PurchaseConstant.currentGiftbag.
     */
    public interface OnGetGiftbagInfoListener {

        public void onSuccess();

        public void onFailed(int errorCode, String errorMsg);
    }

    //-----------------------------初始化订单-----------------------------
    public static void initialPayOrder(final PayOrder payOrder, final OnInitialPayOrderListener listener) {
        // The order request runs on a new thread. The reply is not parsed here; the caller gets
        // the raw text and must check it for success.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String serverId = payOrder.getServerId();
                    String payTypeId = "";
                    String methodId = "";
                    // With neither method set, both ids are sent as "". If both are set, the
                    // purchase method's ids win, because its block runs second and overwrites
                    // them.
                    if (payOrder.getPayMethod() != null) {
                        payTypeId = payOrder.getPayMethod().getPayTypeId();
                        methodId = payOrder.getPayMethod().getMethodId();
                    }
                    if (payOrder.getPurchaseMethod() != null) {
                        payTypeId = payOrder.getPurchaseMethod().getPayTypeId();
                        methodId = payOrder.getPurchaseMethod().getMethodId();
                    }
                    String payMethodData = payOrder.getPayMethodData();
                    String useVirtual = payOrder.getUseVirtual();
                    String payAmount = payOrder.getPayAmount();
                    String currencyId = payOrder.getCurrencyId();
                    String giftbagId = payOrder.getGiftbagId();
                    String extraData = payOrder.getExtraData();

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("os_type", "android");
                    map.put("pay_user_id", Constant.CURRENT_USER.getUserId());
                    map.put("server_id", serverId);
                    map.put("pay_type_id", payTypeId);
                    map.put("method_id", methodId);
                    map.put("pay_method_data", payMethodData);
                    map.put("use_virtual", useVirtual);
                    map.put("platform_type", "google");
                    map.put("pay_amount", payAmount);
                    map.put("currency_id", currencyId);
                    map.put("giftbag_id", giftbagId);
                    map.put("extra_data", extraData);

                    String res = XinydUtils.makeRequest(Constant.platformURL, map, PurchaseMid.INITIAL_PAY_ORDER);
                    XinydUtils.logE("initial_pay_order: " + res);
                    if (listener != null) {
                        // As with the gift bag query, an exception thrown inside onComplete is
                        // caught and followed by a second call with "".
                        listener.onComplete(res);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        // An empty string is the only sign that the request itself threw. The
                        // caller has to tell it apart from a server reply.
                        listener.onComplete("");
                    }
                }
            }
        }).start();
    }

    /**
     * Receives either the raw initial_pay_order reply or "" when the request threw, and it is
     * called on the worker thread.
     */
    public interface OnInitialPayOrderListener {
        void onComplete(String response);
    }

    //-----------------------------记录发票信息-----------------------------
    public static void recordInvoiceInfo(final Invoice invoice, final OnRecordInvoiceInfoListener listener) {
        // Posts the invoice fields on a new thread, one per invoice field plus the user id. The
        // outcome reaches the listener on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> payload = new HashMap<String, String>();
                    payload.put("os_type", "android");
                    payload.put("uid", Constant.CURRENT_USER.getUserId());
                    payload.put("invoice_type", invoice.getInvoiceType());
                    payload.put("invoice_bank_account", invoice.getBankAccount());
                    payload.put("invoice_name", invoice.getRealName());
                    payload.put("invoice_address", invoice.getAddress());
                    payload.put("invoice_area_code", invoice.getAreaCode());

                    String res = XinydUtils.makeRequest(Constant.platformURL, payload, PurchaseMid.RECORD_INVOICE_INFO);
                    XinydUtils.logE("record_invoice_info:  " + res);
                    JSONObject json = new JSONObject(res);
                    // A reply without error_code counts as a failure, and the -1 default is passed
                    // on to onFailed.
                    if (json.optInt("error_code", -1) == 0) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(json.optInt("error_code", -1),
                                    json.optString("error_msg", ""));
                        }
                    }

                } catch (Exception e) {
                    // A failed request or a reply that is no JSON reaches the caller as a failure.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailed(-1, XinydUtils.getWords("requestFail"));
                    }
                }

            }
        }).start();
    }

    /**
     * Callbacks for recordInvoiceInfo. A server rejection passes the server's code and message; a
     * thrown request passes -1 and a fixed text.
     */
    public interface OnRecordInvoiceInfoListener {
        void onSuccess();

        void onFailed(int errorCode, String errorMsg);
    }

    //-----------------------------查询订单状态-----------------------------
    public static String queryOrderStatus(String orderSn) {
        // Unlike the other requests, this one sends no os_type, only the user id and the order
        // number. A null CURRENT_USER throws to the caller, because it is read outside the try.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", Constant.CURRENT_USER.getUserId());
        map.put("order_sn", orderSn);

        String res = "";
        // Only IOException is caught, and in that case "" is returned. Other exceptions from the
        // request propagate to the caller, who must also parse the raw reply.
        try {
            res = XinydUtils.makeRequest(Constant.platformURL, map, PurchaseMid.QUERY_ORDER_STATUS);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The method blocks the calling thread until the reply arrives.
        XinydUtils.logE("query_order_status:  " + res);
        return res;

    }

    public static void queryPayMethodAmounts() {
        // Each call uses a new PayGroupUtils instance, so no helper state carries over between
        // calls.
        new PayGroupUtils().queryPayMethodAmounts();
    }

    public static void queryVirtualBalance() {
        new VirtualBalanceUtils().queryPayVirtualAmount();
    }

    /**
     * The two queries are started in this order. Whether the balance query waits for the amount
     * query depends on the helper classes.
     */
    public static void initPayParams() {
        queryPayMethodAmounts();
        queryVirtualBalance();
    }

}
