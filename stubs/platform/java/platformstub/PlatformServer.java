// A stand-in for the game's platform server, which can't be had here. It answers the app's pay
// requests from platform-data.json on the class path and keeps balances, orders and invoices in
// memory. Used by the tests and the README's run command.
package platformstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's pay requests from platform-data.json, but no request here marks an order paid:
 * each Order is created as "unpaid" and never replaced. As a result, query_order_status and the
 * pay page report every order as unpaid, including one settled from a virtual balance.
 */
public class PlatformServer {

    private static final String ICON_PATH = "/assets/img/pay_method_img/";

    private record Order(String uid, String method, String currencyId, String amount, String status) {}

    private final HttpServer server;
    private final int port;
    private final JSONObject data;
    // Every method of method_list with the groups opened up, and the icon names they use.
    private final List<JSONObject> methods = new ArrayList<>();
    private final Set<String> iconNames = new HashSet<>();
    // uid -> {payment_unique_id: {currency_id: amount}}, copied from the data file on first use.
    private final Map<String, JSONObject> balances = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, String>> invoices = new ArrayList<>();
    private int orderCount = 0;

    private PlatformServer(HttpServer server, JSONObject data) throws JSONException {
        this.server = server;
        this.port = server.getAddress().getPort();
        this.data = data;
        JSONArray list = data.getJSONArray("method_list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            JSONArray group = entry.optJSONArray("methods");
            if (group == null) {
                methods.add(entry);
            } else {
                iconNames.add(entry.getString("group_code"));
                for (int j = 0; j < group.length(); j++) {
                    methods.add(group.getJSONObject(j));
                }
            }
        }
        for (JSONObject method : methods) {
            iconNames.add(method.getString("method_icon"));
        }
    }

    public static PlatformServer start(int port) throws IOException {
        PlatformServer platform;
        try (InputStream in = PlatformServer.class.getResourceAsStream("/platform-data.json")) {
            if (in == null) {
                throw new IOException("platform-data.json is not on the class path");
            }
            JSONObject data = new JSONObject(new String(in.readAllBytes(), UTF_8));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            platform = new PlatformServer(server, data);
        } catch (JSONException e) {
            throw new IOException("platform-data.json: " + e.getMessage(), e);
        }
        platform.server.createContext("/", platform::handle);
        platform.server.start();
        return platform;
    }

    public String platformUrl() {
        return "http://127.0.0.1:" + port + "/platform";
    }

    public String payUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public synchronized List<Map<String, String>> invoices() {
        return new ArrayList<>(invoices);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = ex.getRequestMethod().equals("GET");
            String icon = path.startsWith(ICON_PATH) && path.endsWith(".png")
                    ? path.substring(ICON_PATH.length(), path.length() - 4) : "";
            String page = get && path.equals("/pay/page") ? payPage(ex.getRequestURI().getRawQuery()) : null;
            if (path.equals("/platform") && ex.getRequestMethod().equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                send(ex, 200, "application/json; charset=utf-8", answer(parseForm(body)).toString().getBytes(UTF_8));
            } else if (get && iconNames.contains(icon)) {
                send(ex, 200, "image/png", png(icon));
            } else if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject answer(Map<String, String> p) throws JSONException {
        String mid = p.getOrDefault("mid", "");
        switch (mid) {
            case "query_pay_method_list":
            case "query_pay_method_amounts":
                return ok(new JSONObject()
                        .put("method_list", data.getJSONArray("method_list"))
                        .put("default", data.getJSONArray("default"))
                        .put("default_pay_area", data.getString("default_pay_area")));
            case "query_pay_virtual_amount":
                return ok(new JSONObject().put("pay_method_list", virtualAmounts(p.get("uid"))));
            case "query_giftbag_price_list":
                return giftbagPriceList(p.getOrDefault("giftbag_id", ""));
            case "initial_pay_order":
                return initialPayOrder(p);
            case "initial_platform_unique_order":
                return initialPlatformUniqueOrder(p);
            case "record_invoice_info":
                Map<String, String> invoice = new LinkedHashMap<>(p);
                invoice.remove("mid");
                invoices.add(invoice);
                return new JSONObject().put("error_code", 0);
            case "query_order_status":
                return queryOrderStatus(p.getOrDefault("order_sn", ""));
            default:
                return error(1, "unknown mid: " + mid, null);
        }
    }

    private JSONArray virtualAmounts(String uid) throws JSONException {
        JSONObject user = balancesOf(uid);
        JSONArray list = new JSONArray();
        for (Iterator<String> i = user.keys(); i.hasNext(); ) {
            String method = i.next();
            JSONObject amounts = user.getJSONObject(method);
            JSONArray currencies = new JSONArray();
            for (Iterator<String> j = amounts.keys(); j.hasNext(); ) {
                String currencyId = j.next();
                currencies.put(new JSONObject()
                        .put("currency_id", currencyId)
                        .put("currency_name", data.getJSONObject("currencies").optString(currencyId, ""))
                        .put("virtual_amount", amounts.getString(currencyId)));
            }
            list.put(new JSONObject().put("payment_unique_id", method).put("currency_list", currencies));
        }
        return list;
    }

    private JSONObject giftbagPriceList(String giftbagId) throws JSONException {
        JSONObject bag = giftbag(giftbagId);
        if (bag == null) {
            return error(1, "unknown giftbag: " + giftbagId, null);
        }
        JSONObject prices = bag.getJSONObject("prices");
        JSONArray list = new JSONArray();
        for (JSONObject method : methods) {
            String id = method.getString("payment_unique_id");
            JSONArray currencies = prices.has(id) ? prices.getJSONArray(id) : bag.getJSONArray("other_prices");
            list.put(new JSONObject().put("payment_unique_id", id).put("currency_list", currencies));
        }
        JSONObject item = new JSONObject()
                .put("giftbag_id", bag.getString("giftbag_id"))
                .put("giftbag_name", bag.getString("giftbag_name"))
                .put("giftbag_description", bag.getString("giftbag_description"))
                .put("giftbag_type", bag.getString("giftbag_type"))
                .put("pay_method_list", list);
        return ok(new JSONObject().put("giftbag_list", new JSONArray().put(item)));
    }

    private JSONObject initialPayOrder(Map<String, String> p) throws JSONException {
        String payTypeId = p.getOrDefault("pay_type_id", "");
        String methodId = p.getOrDefault("method_id", "");
        JSONObject method = null;
        for (JSONObject m : methods) {
            if (m.getString("pay_type_id").equals(payTypeId) && m.getString("method_id").equals(methodId)) {
                method = m;
                break;
            }
        }
        if (method == null) {
            return error(1, "unknown pay method: " + payTypeId + "_" + methodId, null);
        }
        Order order = new Order(p.get("pay_user_id"), method.getString("payment_unique_id"),
                p.getOrDefault("currency_id", ""), p.getOrDefault("pay_amount", ""), "unpaid");
        String sn = remember(order);

        if ("1".equals(p.get("use_virtual"))) {
            BigDecimal amount = order.amount().matches("\\d+(\\.\\d+)?") ? new BigDecimal(order.amount()) : BigDecimal.ZERO;
            if (amount.signum() == 0) {
                return error(1, "bad pay_amount: " + order.amount(), null);
            }
            BigDecimal balance = new BigDecimal(balance(order));
            if (balance.compareTo(amount) < 0) {
                return error(2, "not enough balance", balanceData(sn, order));
            }
            String left = balance.subtract(amount).stripTrailingZeros().toPlainString();
            JSONObject user = balancesOf(order.uid());
            if (!user.has(order.method())) {
                user.put(order.method(), new JSONObject());
            }
            user.getJSONObject(order.method()).put(order.currencyId(), left);
            return ok(new JSONObject().put("order_sn", sn).put("virtual_amount", left));
        }

        String mode = method.getString("trigger_mode");
        switch (mode) {
            case "card":
                // The card would go to a card billing service, which is not here: the order stays unpaid.
                return error(3, "card not accepted: card billing is not available", balanceData(sn, order));
            case "url":
            case "url_post":
                String page = payUrl() + "pay/page?order_sn=" + sn;
                return ok(new JSONObject().put("order_sn", sn).put("url", page).put("continueUrl", page)
                        .put("msg", "Pay order " + sn + " on the page"));
            case "bank":
                JSONObject bank = data.getJSONObject("bank");
                return ok(new JSONObject().put("order_sn", sn)
                        .put("bank_code", bank.getString("bank_code"))
                        .put("bank_account", bank.getString("bank_account")));
            case "virtual_bank":
                return ok(new JSONObject().put("order_sn", sn)
                        .put("virtual_account", data.getString("virtual_account_prefix") + sn.substring(2))
                        .put("pay_amount", order.amount()));
            default:
                return error(1, "trigger mode not served: " + mode, null);
        }
    }

    private JSONObject initialPlatformUniqueOrder(Map<String, String> p) throws JSONException {
        String giftbagId = p.getOrDefault("giftbag_id", "");
        JSONObject bag = giftbag(giftbagId);
        if (bag == null) {
            return error(1, "unknown giftbag: " + giftbagId, null);
        }
        String sn = remember(new Order(p.get("pay_user_id"), "", "", "", "unpaid"));
        return ok(new JSONObject().put("third_product_id", bag.getString("third_product_id")).put("order_sn", sn));
    }

    private JSONObject queryOrderStatus(String sn) throws JSONException {
        Order order = orders.get(sn);
        if (order == null) {
            return error(1, "unknown order: " + sn, null);
        }
        return ok(balanceData(sn, order).put("status", order.status()));
    }

    private synchronized String payPage(String query) {
        String sn = parseForm(query).get("order_sn");
        Order order = orders.get(sn);
        if (order == null) {
            return null;
        }
        return "<html><body><h1>Order " + sn + "</h1><p>Method " + order.method() + ", amount "
                + order.amount() + ", " + order.status() + "</p></body></html>";
    }

    private String remember(Order order) {
        orderCount++;
        orders.put("SN" + orderCount, order);
        return "SN" + orderCount;
    }

    private JSONObject balanceData(String sn, Order order) throws JSONException {
        return new JSONObject().put("order_sn", sn).put("virtual_amount", balance(order));
    }

    private String balance(Order order) throws JSONException {
        JSONObject amounts = balancesOf(order.uid()).optJSONObject(order.method());
        return amounts == null ? "0" : amounts.optString(order.currencyId(), "0");
    }

    private JSONObject balancesOf(String uid) throws JSONException {
        if (!balances.containsKey(uid)) {
            balances.put(uid, new JSONObject(data.getJSONObject("balances").toString()));
        }
        return balances.get(uid);
    }

    private JSONObject giftbag(String giftbagId) throws JSONException {
        JSONArray bags = data.getJSONArray("giftbags");
        for (int i = 0; i < bags.length(); i++) {
            if (bags.getJSONObject(i).getString("giftbag_id").equals(giftbagId)) {
                return bags.getJSONObject(i);
            }
        }
        return null;
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, name.hashCode() & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("error_code", 0).put("data", data);
    }

    private static JSONObject error(int code, String msg, JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("error_code", code).put("error_msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
