/*
 * Checks what MainActivity sets up when started through PayTestSupport.startApp: the static
 * PurchaseConstant lists of default methods, all methods, pay groups and balances, and the default
 * pay area. The second test opens and closes the horizontal window twice, starts MainActivity a
 * second time and then turns it to landscape, checking after each step that the static lists hold
 * the same counts rather than growing. tearDown stops PayTestSupport's server after every test,
 * whether it passed or failed.
 */
package com.bravalio.platform.android.microend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PayTestSupport;
import com.bravalio.platform.android.newpay.horizontal.HorizontalPayWindow;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseMethod;
import com.bravalio.platform.android.newpay.vertical.VerticalPayWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        PayTestSupport.stopServer();
    }

    @Test
    public void startLoadsMethodsDefaultsAndBalances() throws Exception {
        MainActivity activity = PayTestSupport.startApp();

        // Starting the activity stores it in the static Constant.activity; assertSame proves it is
        // this very instance, not another MainActivity.
        assertSame(activity, Constant.activity);
        List<String> defaults = new ArrayList<>();
        for (PurchaseMethod method : PurchaseConstant.defaultPayMethods) {
            defaults.add(method.getPaymentUniqueId());
        }
        // Default methods come in this fixed order; later tests in VerticalPayWindowTest reorder
        // exactly these three ids.
        assertEquals(List.of("18_5", "7_2", "15_1"), defaults);
        assertEquals(9, PurchaseConstant.allPayMethods.size());
        // The first default's first balance entry is 500, the figure the vertical window prints in
        // its MyCard row.
        assertEquals("500", PurchaseConstant.defaultPayMethods.get(0).getVirAmountList().get(0).getCurrencyCount());
        // The horizontal window's groups and balances.
        assertEquals(9, PurchaseConstant.allPayGroups.size());
        // allVirBalance is keyed by payment unique id; 7_2 holds 20, the balance the MOLPay panel
        // of the horizontal window shows.
        assertEquals("20", PurchaseConstant.allVirBalance.get("7_2").getCurrencyList().get(0).getCurrencyCount());
        assertEquals("台灣", PurchaseConstant.defaultPayArea);
    }

    @Test
    public void secondWindowSecondStartAndTurningKeepTheListsSingle() throws Exception {
        MainActivity activity = PayTestSupport.startApp();
        // The loop opens the window twice over the same static lists, so a second opening that
        // added rows would show up as more than nine.
        for (int i = 0; i < 2; i++) {
            new HorizontalPayWindow(activity, "1", "gb100", "鑽石禮包", "4.99", false, "USD", "4.99").showWindow(true);
            View window = PayTestSupport.window();
            assertEquals(9, PayTestSupport.first(window, ListView.class).getAdapter().getCount());
            // The first ImageButton is the close button; waitFor polls until no window is left
            // before the next round opens one.
            PayTestSupport.first(window, ImageButton.class).performClick();
            PayTestSupport.waitFor(() -> PayTestSupport.windows().isEmpty());
        }

        // The push notification's tap starts MainActivity again.
        PurchaseConstant.isGetPayGroupsFinished = false;
        // The flag was cleared just before this start, so the wait below can only pass on this
        // second load, not on the first one's leftover state.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the group load has finished again and the three defaults carry balance
        // lists, since the vertical window reads both.
        PayTestSupport.waitFor(() -> PurchaseConstant.isGetPayGroupsFinished
                && PurchaseConstant.defaultPayMethods.size() == 3
                && PurchaseConstant.defaultPayMethods.get(0).getVirAmountList().size() > 0);
        // Still nine groups after the second load: the reload replaced the groups instead of
        // adding to them.
        assertEquals(9, PurchaseConstant.allPayGroups.size());
        new VerticalPayWindow(second.get(), "gb100", "1").showWindow(false);
        View window = PayTestSupport.waitForWindow("鑽石禮包");
        // The vertical window lists only the three default methods, not all nine.
        assertEquals(3, PayTestSupport.first(window, ListView.class).getAdapter().getCount());

        Configuration landscape = new Configuration(second.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        MainActivity before = second.get();
        // Robolectric's configurationChange recreates the activity unless it handles the change
        // itself; getting the same instance back shows MainActivity handles the orientation
        // change, so the open window and the three defaults stay.
        second.configurationChange(landscape);
        assertSame(before, second.get());
        assertSame(window, PayTestSupport.window());
        assertEquals(3, PurchaseConstant.defaultPayMethods.size());
    }
}
