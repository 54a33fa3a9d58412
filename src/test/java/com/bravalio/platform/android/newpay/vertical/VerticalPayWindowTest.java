/*
 * Drives the vertical pay window for gift bag gb100 after a full app start and checks its price,
 * its three default method rows, the currency chooser, the all-methods window with its region
 * filter, the reordering of default methods and the pay notice. The static helpers open the
 * window, read a list's rows as text, pick a method in the all-methods window and list the default
 * ids; VerticalPaymentTest imports open and chooseMethod. Windows are found by a text they show,
 * and waitForWindow polls until a window shows it.
 */
package com.bravalio.platform.android.newpay.vertical;

import static com.bravalio.platform.android.PayTestSupport.all;
import static com.bravalio.platform.android.PayTestSupport.chooseRow;
import static com.bravalio.platform.android.PayTestSupport.click;
import static com.bravalio.platform.android.PayTestSupport.find;
import static com.bravalio.platform.android.PayTestSupport.first;
import static com.bravalio.platform.android.PayTestSupport.texts;
import static com.bravalio.platform.android.PayTestSupport.waitFor;
import static com.bravalio.platform.android.PayTestSupport.waitForWindow;
import static com.bravalio.platform.android.PayTestSupport.window;
import static com.bravalio.platform.android.PayTestSupport.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bravalio.platform.android.PayTestSupport;
import com.bravalio.platform.android.microend.MainActivity;
import com.bravalio.platform.android.newpay.adapter.AllPayMethodAdapter;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseMethod;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerticalPayWindowTest {

    private MainActivity activity;

    @After
    public void tearDown() {
        PayTestSupport.stopServer();
    }

    /** Starts the app and opens the vertical window for gift bag gb100, as the game does. */
    static View open(MainActivity activity) {
        // waitForWindow returns the window once it shows the gift bag name 鑽石禮包.
        new VerticalPayWindow(activity, "gb100", "1").showWindow(false);
        return waitForWindow("鑽石禮包");
    }

    /** The rows of the window's first list, as text. */
    static List<String> rows(View window) {
        ListView list = first(window, ListView.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no convertView builds each row afresh, so every row is read, including
            // any off screen; a row's texts are joined with |.
            rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** Picks a method in the all-methods window by its row. */
    static View chooseMethod(int row) {
        // 更多 opens the all-methods window; after the row is chosen, the pay window is waited for
        // by the gift bag name.
        click(window(), "更多");
        chooseRow(first(window(), ListView.class), row);
        return waitForWindow("鑽石禮包");
    }

    static List<String> defaultIds() {
        List<String> ids = new ArrayList<>();
        for (PurchaseMethod method : PurchaseConstant.defaultPayMethods) {
            ids.add(method.getPaymentUniqueId());
        }
        return ids;
    }

    @Test
    public void showsTheGiftBagPriceAndDefaultMethods() throws Exception {
        activity = PayTestSupport.startApp();
        View window = open(activity);

        List<String> texts = texts(window);
        // gb100 costs 150 TWD.
        assertTrue(texts.toString(), texts.contains("150") && texts.contains("TWD"));
        // Each default row shows a name with its balance, except Google Play, which shows no
        // balance.
        assertEquals(List.of("MyCard  (余额 500 )", "MOLPay  (余额 20 )", "Google Play"), rows(window));
    }

    @Test
    public void unknownGiftBagToastsTheServersMessageAndRemovesTheWindow() throws Exception {
        activity = PayTestSupport.startApp();
        // gb999 is not in the server's data.
        new VerticalPayWindow(activity, "gb999", "1").showWindow(false);

        // The window is removed and the server's message is toasted; the wait needs both.
        waitFor(() -> windows().isEmpty() && ShadowToast.getLatestToast() != null);
        assertEquals("unknown giftbag: gb999", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currencySwitchShowsTheOtherCurrencysPrice() throws Exception {
        activity = PayTestSupport.startApp();
        View window = open(activity);
        // The close button, then the currency switch.
        ImageButton switchButton = all(window, ImageButton.class).get(1);
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        switchButton.performClick();

        View chooser = waitForWindow("選擇支付幣種");
        // The chooser shows the HKD price 38; the HKD label's parent is the row that takes the
        // click.
        assertNotNull(find(chooser, "38"));
        ((View) find(chooser, "HKD").getParent()).performClick();
        window = waitForWindow("鑽石禮包");
        List<String> texts = texts(window);
        assertTrue(texts.toString(), texts.contains("38") && texts.contains("HKD"));
        // MyCard's balance is per currency: 500 in TWD, 0 in HKD.
        assertEquals("MyCard  (余额 0 )", rows(window).get(0));
    }

    @Test
    public void allMethodsFiltersByRegionExpandsTheGroupAndMovesTheChoiceToTheFront() throws Exception {
        activity = PayTestSupport.startApp();
        open(activity);
        click(window(), "更多");
        View methodsWindow = window();
        AllPayMethodAdapter allMethods = (AllPayMethodAdapter) first(methodsWindow, ListView.class).getAdapter();
        // All nine groups are listed before any region is chosen.
        assertEquals(9, allMethods.getCount());
        // The adapter shows allPayMethods itself; a region change fills a list of its own, with
        // the MyCard group once though all its methods list 台灣. Only OneCard is left out.
        allMethods.changeShowPayMethods("台灣");
        assertEquals(8, allMethods.getCount());
        assertEquals(9, PurchaseConstant.allPayMethods.size());

        click(methodsWindow, "全部");
        // In this window too, the second ListView is the region drop-down.
        ListView regions = all(methodsWindow, ListView.class).get(1);
        assertEquals(View.VISIBLE, regions.getVisibility());
        chooseRow(regions, PurchaseConstant.regionsList.indexOf("香港"));
        ListView methods = first(methodsWindow, ListView.class);
        // Under 香港 only the MyCard group and OneCard remain, as in the horizontal window.
        assertEquals(2, methods.getAdapter().getCount());

        // Choosing the group row expands it into a horizontal strip of its seven methods' icons.
        chooseRow(methods, 0);
        HorizontalScrollView icons = first(methods.getAdapter().getView(0, null, methods), HorizontalScrollView.class);
        ViewGroup strip = (ViewGroup) icons.getChildAt(0);
        assertEquals(7, strip.getChildCount());
        // The third icon, 18_2, goes to the front of the defaults; the last one, 15_1, drops off,
        // leaving 18_2, 18_5, 7_2.
        strip.getChildAt(2).performClick();

        View window = waitForWindow("鑽石禮包");
        assertEquals(List.of("18_2", "18_5", "7_2"), defaultIds());
        // The first row now shows MyCard 2, the chosen method, at the same price.
        assertEquals("MyCard 2", rows(window).get(0));
        assertTrue(texts(window).contains("150"));
    }

    @Test
    public void choosingADefaultMethodReordersWithoutDroppingAny() throws Exception {
        activity = PayTestSupport.startApp();
        open(activity);

        // Row 7 is 15_1, already a default, so it moves to the front and the others shift back:
        // 15_1, 18_5, 7_2, still three.
        chooseMethod(7);
        assertEquals(List.of("15_1", "18_5", "7_2"), defaultIds());
        // Row 1 is 7_2, which moves to the front in turn: 7_2, 15_1, 18_5.
        chooseMethod(1);
        assertEquals(List.of("7_2", "15_1", "18_5"), defaultIds());
        // Choosing the method already in front leaves the order unchanged.
        chooseMethod(1);
        assertEquals(List.of("7_2", "15_1", "18_5"), defaultIds());
    }

    @Test
    public void payNoticeOpensAndReturns() throws Exception {
        activity = PayTestSupport.startApp();
        open(activity);

        // 儲值須知 opens the notice window; 上一頁 returns to the pay window with the price still shown.
        click(window(), "儲值須知");
        View notice = waitForWindow("EXAMPLE STUDIO");
        click(notice, "上一頁");
        assertTrue(texts(waitForWindow("鑽石禮包")).contains("150"));
    }
}
