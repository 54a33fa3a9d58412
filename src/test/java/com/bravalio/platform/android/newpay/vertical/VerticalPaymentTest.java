/*
 * Runs each payment path from the vertical window against PayTestSupport's server: paying from
 * balance, MyCard card data, the Google store broadcast, offline and virtual bank transfers with
 * invoices, UniPin gears with a web page, URL orders opening PayWeb, and error replies. Every test
 * starts with the app started and the gb100 window open. Results are read from toasts, window
 * texts, broadcasts the application sent, the invoices the server recorded and the extra_order
 * table in the app's database.
 */
package com.bravalio.platform.android.newpay.vertical;

import static com.bravalio.platform.android.PayTestSupport.all;
import static com.bravalio.platform.android.PayTestSupport.chooseRow;
import static com.bravalio.platform.android.PayTestSupport.click;
import static com.bravalio.platform.android.PayTestSupport.find;
import static com.bravalio.platform.android.PayTestSupport.first;
import static com.bravalio.platform.android.PayTestSupport.server;
import static com.bravalio.platform.android.PayTestSupport.waitFor;
import static com.bravalio.platform.android.PayTestSupport.waitForWindow;
import static com.bravalio.platform.android.PayTestSupport.window;
import static com.bravalio.platform.android.PayTestSupport.windows;
import static com.bravalio.platform.android.newpay.vertical.VerticalPayWindowTest.chooseMethod;
import static com.bravalio.platform.android.newpay.vertical.VerticalPayWindowTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PayTestSupport;
import com.bravalio.platform.android.microend.MainActivity;
import com.bravalio.platform.android.newpay.model.PayMethod;
import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.request.DoPurchase;
import com.bravalio.platform.android.newpay.request.PayWeb;
import com.bravalio.platform.android.newpay.request.RequestCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerticalPaymentTest {

    private MainActivity activity;

    @Before
    public void openWindow() throws Exception {
        activity = PayTestSupport.startApp();
        open(activity);
    }

    @After
    public void tearDown() {
        PayTestSupport.stopServer();
    }

    @Test
    public void coveringBalancePaysFromItAndShowsTheNewBalance() {
        click(window(), "立即儲值");
        // MyCard's balance of 500 covers the price 150, so the button opens the balance payment
        // window.
        View virtualPay = waitForWindow("當前餘額：500");
        click(virtualPay, "mycard儲值須知");
        click(waitForWindow("MyCard系統"), "上一頁");
        // Opening and leaving the MyCard notice leaves only the balance window.
        assertEquals(List.of(virtualPay), windows());
        click(virtualPay, "立即儲值");

        // 500 − 150 = 350 left after paying.
        View complete = waitForWindow("帳戶餘額：350");
        // The dialog stands on a dim backdrop.
        assertEquals(0x80000000, ((ColorDrawable) complete.getBackground()).getColor());
        click(complete, "返回遊戲");
        assertTrue(windows().isEmpty());
        // The new balance is written into the static default list as well, and one order row is
        // stored.
        assertEquals("350", PurchaseConstant.defaultPayMethods.get(0).getVirAmountList().get(0).getCurrencyCount());
        assertEquals(1, orders().size());
    }

    @Test
    public void myCardDataRefusedAsUnpaidToastsAndKeepsTheNeed() {
        // Row 1 is MOLPay with a balance of 20; 150 − 20 = 130.0 is still needed, so the card
        // entry window opens.
        chooseRow(first(window(), ListView.class), 1);
        click(window(), "立即儲值");
        View myCard = waitForWindow("當前餘額：20  還需要儲值： 130.0");
        List<EditText> inputs = all(myCard, EditText.class);
        inputs.get(0).setText("MC0001");
        inputs.get(1).setText("secret");
        click(myCard, "立即儲值");

        // The server refuses the card and its message is toasted; the window keeps the same need
        // and no order is stored.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("card not accepted: card billing is not available", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(waitForWindow("MOLPay"), "當前餘額：20  還需要儲值： 130.0"));
        assertTrue(orders().isEmpty());

        // A refusal without data shows its own message and leaves the balance line.
        PurchaseConstant.defaultPayMethods.get(1).setPayTypeId("99");
        click(myCard, "立即儲值");
        waitFor(() -> "unknown pay method: 99_2".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(find(waitForWindow("MOLPay"), "當前餘額：20  還需要儲值： 130.0"));
    }

    @Test
    public void googleStoreOrderIsBroadcastWithTheStoreProductAndAFailedOneClosesTheDialog() {
        chooseRow(first(window(), ListView.class), 2);
        click(window(), "立即儲值");

        // The Google path sends an application broadcast with action NEW_ACTION_PAY; the SKU is
        // the package name followed by the gift bag id.
        waitFor(() -> !payBroadcasts().isEmpty());
        Intent pay = payBroadcasts().get(0);
        assertEquals("com.quasavel.emperorh5.gb100", pay.getStringExtra("SKU"));
        assertTrue(pay.getStringExtra("orderID").startsWith("SN"));

        // With the server stopped the order request fails: the failure is toasted and the latest
        // dialog is no longer showing.
        PayTestSupport.stopServer();
        DoPurchase.doGooglePurchase(new PayOrder());
        waitFor(() -> "創建訂單失敗".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineBankTransferShowsTheAccountAndRecordsAnInvoice() {
        // Row 5 is the offline bank transfer.
        chooseMethod(5);
        click(window(), "立即儲值");
        View bank = waitForWindow("匯款銀行信息");
        List<EditText> inputs = all(bank, EditText.class);
        // The four transfer inputs are filled in their tree order.
        inputs.get(0).setText("12345");
        inputs.get(1).setText("王小明");
        inputs.get(2).setText("台灣銀行");
        inputs.get(3).setText("12/17 10:00");
        click(bank, "確認并儲值");

        // After confirming, the account window shows bank code 822 and the account number the
        // invoice later records.
        View info = waitForWindow("銀行代碼：822");
        assertNotNull(find(info, "銀行帳號：0123-4567-8901"));
        click(info, "索取發票");
        // 索取發票 adds three invoice inputs to the same window.
        List<EditText> invoice = all(info, EditText.class);
        invoice.get(0).setText("王小明");
        invoice.get(1).setText("台北市民權東路1號");
        invoice.get(2).setText("104");
        click(info, "索取發票并返回遊戲");

        // The window closes only after the invoice request succeeds; the server keeps the fields
        // it received.
        waitFor(() -> server.invoices().size() == 1 && windows().isEmpty());
        Map<String, String> recorded = server.invoices().get(0);
        assertEquals("bank", recorded.get("invoice_type"));
        assertEquals("0123-4567-8901", recorded.get("invoice_bank_account"));
        assertEquals("王小明", recorded.get("invoice_name"));
        assertEquals("104", recorded.get("invoice_area_code"));
        assertEquals(1, orders().size());
    }

    @Test
    public void virtualBankOrderShowsItsOwnAccountAndRecordsAnInvoice() {
        // Row 3 is the virtual bank method; its order needs no inputs and shows a virtual account.
        chooseMethod(3);
        click(window(), "立即儲值");

        View info = waitForWindow("付款虛擬帳號：9527");
        assertNotNull(find(info, "付款金額：150"));
        assertNotNull(find(info, "玉山銀行-民權分行"));
        // The account number is the label's text with its prefix dropped.
        String account = find(info, "付款虛擬帳號：").getText().toString().substring("付款虛擬帳號：".length());
        // A failed request is toasted and the window stays for another try.
        String platform = Constant.platformURL;
        // Pointing the static platformURL at a path the server does not serve makes the invoice
        // request fail.
        Constant.platformURL = server.payUrl() + "gone";
        click(info, "索取發票并返回遊戲");
        waitFor(() -> "請求失敗".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(info), windows());
        // Restored before the retry, which then succeeds with the same window.
        Constant.platformURL = platform;
        click(info, "索取發票并返回遊戲");

        waitFor(() -> server.invoices().size() == 1 && windows().isEmpty());
        assertEquals("virtual_bank", server.invoices().get(0).get("invoice_type"));
        assertEquals(account, server.invoices().get(0).get("invoice_bank_account"));
    }

    @Test
    public void uniPinGearChoiceWebPaymentAndReturnWithTheOrderStatus() {
        chooseMethod(6);
        click(window(), "立即儲值");
        // Row 6 is UniPin with a balance of 30, so 150 − 30 = 120.0 is needed.
        View uniPin = waitForWindow("當前餘額：30  還需要儲值： 120.0");
        // The first gear that covers the 120 still needed.
        click(uniPin, "200.0 點");
        // The gear chooser opens as a second window over the UniPin one; choosing 500 closes it.
        View gears = windows().get(1);
        assertNotNull(find(gears, "選擇支付檔位"));
        click(gears, "500 點");
        assertEquals(List.of(uniPin), windows());
        assertNotNull(find(uniPin, "500"));

        click(uniPin, "立即儲值");
        View web = waitForWindow("UniPin");
        // The web window loads the server's pay page for the order, which is stored as one order
        // row.
        String url = shadowOf(first(web, WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.payUrl() + "pay/page?order_sn=SN"));
        assertEquals(1, orders().size());

        click(web, "上一頁");
        // The order is still unpaid: the balance stays 30 against the chosen 500.
        assertNotNull(find(waitForWindow("還需要儲值： 470.0"), "當前餘額：30"));

        // A need above every gear offers the last gear, not zero points.
        PayOrder order = new PayOrder();
        // Built directly: with the balance of 30 the need is 300 − 30 = 270.0, above both gears
        // 100 and 200, so 200 is offered.
        order.setPurchaseMethod(PurchaseConstant.allPayMethods.get(6).getMethods().get(0));
        order.setCurrencyId("1");
        order.setPayAmount("300");
        View aboveGears = new UniPinWindow(activity, null, 0, "UniPin", order, new ArrayList<>(List.of("100", "200"))).createWindow();
        assertNotNull(find(aboveGears, "還需要儲值： 270.0"));
        assertNotNull(find(aboveGears, "200.0 點"));
    }

    @Test
    public void urlPostOrderOpensPayWebAndAFailedRequestToastsNetworkError() {
        // Row 2 posts its order to a URL; the reply starts PayWeb with continueUrl instead of
        // opening a window.
        chooseMethod(2);
        click(window(), "立即儲值");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWeb.class.getName(), started.getComponent().getClassName());
        // Starting PayWeb with that Intent loads continueUrl into its WebView and toasts the order
        // number.
        PayWeb payWeb = Robolectric.buildActivity(PayWeb.class, started).setup().get();
        assertEquals(started.getStringExtra("continueUrl"), shadowOf(first(payWeb.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Pay order SN"));

        open(activity);
        // The window is reopened first, then the server is stopped so the click's request fails
        // with the network error toast.
        PayTestSupport.stopServer();
        click(window(), "立即儲值");
        waitFor(() -> "網路連線異常，請稍後再試".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void errorRepliesAreToastedWithTheServersMessage() {
        // A gift bag the server does not know; the error reply's message is toasted as it is.
        PayOrder google = new PayOrder();
        google.setGiftbagId("gb999");
        DoPurchase.doGooglePurchase(google);
        waitFor(() -> "unknown giftbag: gb999".equals(ShadowToast.getTextOfLatestToast()));

        PayMethod unknown = new PayMethod();
        unknown.setPayTypeId("99");
        unknown.setMethodId("1");
        // Pay type 99 with method id 1 gives the id 99_1 in the server's message.
        PayOrder web = new PayOrder();
        web.setPayMethod(unknown);
        DoPurchase.doWebPurchase("?", web);
        waitFor(() -> "unknown pay method: 99_1".equals(ShadowToast.getTextOfLatestToast()));
    }

    private List<Intent> payBroadcasts() {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Keeps only the broadcasts with the pay action among all the application sent.
            if (RequestCode.NEW_ACTION_PAY.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /** The order numbers in the app's table of orders made outside the store. */
    private List<String> orders() {
        List<String> orders = new ArrayList<>();
        // CREATE_IF_NECESSARY lets the open succeed before any order has created the file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("extra_order.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.CREATE_IF_NECESSARY);
        // The table is looked up in sqlite_master first, so a missing table gives an empty list
        // instead of a query error.
        if (!db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{"extra_order"}).moveToFirst()) {
            db.close();
            return orders;
        }
        Cursor cursor = db.rawQuery("SELECT order_sn FROM extra_order", null);
        while (cursor.moveToNext()) {
            orders.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return orders;
    }
}
