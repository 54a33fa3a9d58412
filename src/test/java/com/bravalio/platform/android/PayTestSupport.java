package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.microend.MainActivity;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import platformstub.PlatformServer;

/**
 * Starts the app as a device would, against the platform stand-in, and finds what the pay
 * windows show.
 */
public class PayTestSupport {

    public static PlatformServer server;

    /**
     * Starts the stand-in on a free loopback port, points Constant at it, signs in a new user (so
     * balances start from the data file), mounts external storage and starts MainActivity, then
     * waits until methods, default methods and balances are loaded.
     */
    public static MainActivity startApp() throws Exception {
        server = PlatformServer.start(0);
        Constant.platformURL = server.platformUrl();
        Constant.payURL = server.payUrl();
        Constant.CURRENT_USER = new Constant.User("user" + System.nanoTime());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A touch screen: lists select no row by themselves.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // The pay data lives in statics, which outlive one test.
        PurchaseConstant.defaultPayMethods = new ArrayList<>();
        PurchaseConstant.allPayMethods = new ArrayList<>();
        PurchaseConstant.allPayGroups = new ArrayList<>();
        PurchaseConstant.isGetPayGroupsFinished = false;
        PurchaseConstant.allVirBalance = new HashMap<>();
        PurchaseConstant.isGetVirBalanceFinished = false;
        PurchaseConstant.showPayGroups = new ArrayList<>();
        PurchaseConstant.showPayGroupsByRegion = new ArrayList<>();
        PurchaseConstant.allPayRegions = new HashSet<>();
        PurchaseConstant.regionsList = new ArrayList<>();
        PurchaseConstant.currentGiftbag = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> PurchaseConstant.isGetPayGroupsFinished && PurchaseConstant.isGetVirBalanceFinished
                && PurchaseConstant.defaultPayMethods.size() == 3
                && PurchaseConstant.defaultPayMethods.get(0).getVirAmountList().size() > 0);
        return activity;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the UI thread until the condition holds (replies arrive on worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The pay windows (application panels) now on the WindowManager. */
    public static List<View> windows() {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> panels = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                panels.add(view);
            }
        }
        return panels;
    }

    /** The one pay window shown. */
    public static View window() {
        List<View> panels = windows();
        assertEquals("pay windows shown", 1, panels.size());
        return panels.get(0);
    }

    /** Waits until exactly one pay window is shown and it holds the text. */
    public static View waitForWindow(String text) {
        waitFor(() -> windows().size() == 1 && find(windows().get(0), text) != null);
        return window();
    }

    /** Every text in the tree, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : all(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The first text view whose text contains text, or null. */
    public static TextView find(View view, String text) {
        return find(view, text, false);
    }

    private static TextView find(View view, String text, boolean whole) {
        for (TextView shown : all(view, TextView.class)) {
            String words = shown.getText().toString();
            if (whole ? words.equals(text) : words.contains(text)) {
                return shown;
            }
        }
        return null;
    }

    /** Every view of that type in the tree, in order. */
    public static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The first view of that type in the tree. */
    public static <T extends View> T first(View view, Class<T> type) {
        return all(view, type).get(0);
    }

    /** Clicks a list row as a tap would, and runs the UI thread. */
    public static void chooseRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view showing just the text, else the first holding it, and runs the UI thread. */
    public static void click(View root, String text) {
        TextView view = find(root, text, true);
        if (view == null) {
            view = find(root, text);
        }
        if (view == null) {
            throw new AssertionError("no view with \"" + text + "\" in " + texts(root));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
