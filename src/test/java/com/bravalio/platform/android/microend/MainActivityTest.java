package com.bravalio.platform.android.microend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PayTestSupport;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseMethod;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        PayTestSupport.stopServer();
    }

    @Test
    public void startLoadsMethodsDefaultsAndBalances() throws Exception {
        MainActivity activity = PayTestSupport.startApp();

        assertSame(activity, Constant.activity);
        List<String> defaults = new ArrayList<>();
        for (PurchaseMethod method : PurchaseConstant.defaultPayMethods) {
            defaults.add(method.getPaymentUniqueId());
        }
        assertEquals(List.of("18_5", "7_2", "15_1"), defaults);
        assertEquals(9, PurchaseConstant.allPayMethods.size());
        assertEquals("500", PurchaseConstant.defaultPayMethods.get(0).getVirAmountList().get(0).getCurrencyCount());
        // The horizontal window's groups and balances.
        assertEquals(9, PurchaseConstant.allPayGroups.size());
        assertEquals("20", PurchaseConstant.allVirBalance.get("7_2").getCurrencyList().get(0).getCurrencyCount());
        assertEquals("台灣", PurchaseConstant.defaultPayArea);
    }
}
