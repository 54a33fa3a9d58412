/*
 * Drives the horizontal pay window for gift bag gb100 at 4.99 USD after a full app start, finding
 * views by the text they show and ListViews by their order in the view tree. One test covers the
 * method list, the region filter and MOLPay's currency switch; the other walks every method's
 * panel and checks that the last method's order starts the PayWeb activity. The list of ListViews
 * is collected again after each row choice, since choosing a method replaces the panel and with it
 * which lists exist.
 */
package com.bravalio.platform.android.newpay.horizontal;

import static com.bravalio.platform.android.PayTestSupport.all;
import static com.bravalio.platform.android.PayTestSupport.click;
import static com.bravalio.platform.android.PayTestSupport.find;
import static com.bravalio.platform.android.PayTestSupport.texts;
import static com.bravalio.platform.android.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravalio.platform.android.PayTestSupport;
import com.bravalio.platform.android.microend.MainActivity;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.request.PayWeb;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalPayWindowTest {

    private MainActivity activity;
    private View window;
    // The method list, the region drop-down, a panel's own list if any, the currency drop-down.
    private List<ListView> lists;

    @Before
    public void openWindow() throws Exception {
        activity = PayTestSupport.startApp();
        new HorizontalPayWindow(activity, "1", "gb100", "鑽石禮包", "4.99", false, "USD", "4.99").showWindow(true);
        window = PayTestSupport.window();
        // Index 0 is the method list, which the tests read before any method is chosen.
        lists = all(window, ListView.class);
    }

    @After
    public void tearDown() {
        PayTestSupport.stopServer();
    }

    @Test
    public void showsThePriceGroupsFiltersByRegionAndSwitchesMolPayCurrency() {
        // Nine method groups for gb100 before any region is chosen.
        assertEquals(9, lists.get(0).getAdapter().getCount());
        assertNotNull(find(window, "鑽石禮包"));
        assertNotNull(find(window, "Card:"));

        // Tapping the region label, which reads 全部 at first, opens the region drop-down held by
        // the second list.
        click(window, "全部");
        assertEquals(View.VISIBLE, ((View) lists.get(1).getParent()).getVisibility());
        // Drop-down rows follow PurchaseConstant.regionsList, so the region's index there is its
        // row.
        chooseRow(lists.get(1), PurchaseConstant.regionsList.indexOf("香港"));
        assertEquals("香港", find(window, "香港").getText().toString());
        // The MyCard group (its first method lists 香港) and OneCard.
        assertEquals(2, lists.get(0).getAdapter().getCount());
        // The label now reads 香港; choosing row 0 of the drop-down brings back all nine groups.
        click(window, "香港");
        chooseRow(lists.get(1), 0);
        assertEquals(9, lists.get(0).getAdapter().getCount());

        // Row 1 is MOLPay: price 150, balance 20, so 150 − 20 = 130.0 is still needed.
        chooseRow(lists.get(0), 1);
        List<String> molPay = texts(window);
        assertTrue(molPay.toString(), molPay.contains("150") && molPay.contains("20") && molPay.contains("130.0"));
        // MOLPay has no list of its own, so the currency drop-down is the third list; its row 1
        // switches to HKD at a price of 38.
        click(window, "TWD");
        chooseRow(lists.get(2), 1);
        List<String> hkd = texts(window);
        // With HKD the whole 38 is needed, shown as 38.0, because the HKD balance is 0.
        assertTrue(hkd.toString(), hkd.contains("38") && hkd.contains("38.0") && hkd.contains("HKD"));
        // No HKD balance: the TWD balance of 20 is not carried over.
        assertTrue(hkd.toString(), hkd.contains("0") && !hkd.contains("20"));
    }

    @Test
    public void eachMethodBuildsItsPanelAndTheCommonPanelPays() {
        // One text each panel must show, for method rows 0 to 8 in order; rows 7 and 8 share the
        // common confirmation panel.
        String[] marks = {"Card:", "當前餘額：", "WebATM儲值須知", "ATM轉帳", "當前餘額：", "儲值帳戶",
                "200 TWD", "請確認禮包和金額後", "請確認禮包和金額後"};
        for (int i = 0; i < marks.length; i++) {
            chooseRow(lists.get(0), i);
            assertNotNull(i + ": " + texts(window), find(window, marks[i]));
        }
        // Row 3's panel names its bank and adds its own list, so index 2 is now that panel's table
        // of four hours rows.
        chooseRow(lists.get(0), 3);
        assertNotNull(find(window, "玉山銀行-民權分行"));
        // The panel's hours table stands between the region and the currency drop-downs.
        ListView hours = lists.get(2);
        assertEquals(4, hours.getAdapter().getCount());
        assertEquals("9:00-15:30", hours.getAdapter().getItem(2));
        // Row 5's panel names another bank's branch.
        chooseRow(lists.get(0), 5);
        assertNotNull(find(window, "中國信託-分行:營業部"));

        // WebPay is a url method without fixed amounts: the order opens PayWeb.
        chooseRow(lists.get(0), 8);
        click(window, "立即儲值");
        // The activity start does not follow the click at once, so the test polls; peek leaves the
        // Intent for getNextStartedActivity to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWeb.class.getName(), started.getComponent().getClassName());
        // continueUrl points at the server's pay page for the new order, whose number starts with
        // SN.
        assertTrue(started.getStringExtra("continueUrl").startsWith(PayTestSupport.server.payUrl() + "pay/page?order_sn=SN"));
    }

    /**
     * Chooses through PayTestSupport, then collects the ListViews again because a new panel can
     * add or remove one and shift the indexes.
     */
    private void chooseRow(ListView list, int position) {
        PayTestSupport.chooseRow(list, position);
        lists = all(window, ListView.class);
    }
}
