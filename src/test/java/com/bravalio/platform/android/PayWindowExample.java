package com.bravalio.platform.android;

import android.view.View;
import android.widget.ListView;

import com.bravalio.platform.android.microend.MainActivity;
import com.bravalio.platform.android.newpay.horizontal.HorizontalPayWindow;
import com.bravalio.platform.android.newpay.model.PayGroup;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.vertical.VerticalPayWindow;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run command, not a test: it asserts nothing, and only -Dtest=PayWindowExample runs
 * it. It starts the platform stand-in, signs a user in, mounts external storage, starts the app,
 * opens a pay window for a gift bag of the stand-in's data file as the game would, and prints what
 * the window shows. -Dgiftbag=ID picks the gift bag (gb100), -Dwindow=horizontal the other window.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWindowExample {

    @Test
    public void run() throws Exception {
        JSONObject giftbag = giftbag(System.getProperty("giftbag", "gb100"));
        MainActivity activity = PayTestSupport.startApp();
        try {
            View window;
            List<String> methods = new ArrayList<>();
            if ("horizontal".equals(System.getProperty("window"))) {
                String price = giftbag.getString("default_price");
                new HorizontalPayWindow(activity, "1", giftbag.getString("giftbag_id"),
                        giftbag.getString("giftbag_name"), price, false, "USD", price).showWindow(true);
                window = PayTestSupport.window();
                for (PayGroup group : PurchaseConstant.showPayGroupsByRegion) {
                    methods.add(group.getMethods().size() > 1 ? "group " + group.getGroupCode()
                            : group.getMethods().get(0).getMethodName());
                }
            } else {
                new VerticalPayWindow(activity, giftbag.getString("giftbag_id"), "1").showWindow(false);
                window = PayTestSupport.waitForWindow(giftbag.getString("giftbag_name"));
                ListView list = PayTestSupport.first(window, ListView.class);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    methods.add(String.join(" ", PayTestSupport.texts(list.getAdapter().getView(i, null, list))));
                }
            }
            System.out.println("Window texts: " + PayTestSupport.texts(window));
            System.out.println("Pay methods: " + methods);
        } finally {
            PayTestSupport.stopServer();
        }
    }

    private static JSONObject giftbag(String id) throws Exception {
        try (InputStream in = PayWindowExample.class.getResourceAsStream("/platform-data.json")) {
            JSONArray giftbags = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("giftbags");
            for (int i = 0; i < giftbags.length(); i++) {
                if (giftbags.getJSONObject(i).getString("giftbag_id").equals(id)) {
                    return giftbags.getJSONObject(i);
                }
            }
        }
        throw new IllegalArgumentException("no gift bag " + id + " in platform-data.json");
    }
}
