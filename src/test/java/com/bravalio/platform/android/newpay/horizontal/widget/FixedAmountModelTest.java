/*
 * Builds a FixedAmountModel view straight from a hand-made PayMethod, without starting the app,
 * and checks its amount grid and balance line. The method 6_1 has seven fixed amounts, all for
 * currency id 1. The first test puts a balance for 6_1 into the static
 * PurchaseConstant.allVirBalance before building the view, and the shown need follows from it.
 */
package com.bravalio.platform.android.newpay.horizontal.widget;

import static com.bravalio.platform.android.PayTestSupport.find;
import static com.bravalio.platform.android.PayTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.FixedAmount;
import com.bravalio.platform.android.newpay.model.PayMethod;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.VirtualBalance;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixedAmountModelTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void amountsFillRowsOfThreeAndTheBalanceLowersTheNeed() {
        // A balance of 30 under the method's id, so the need shown is 150 − 30 = 120.0.
        PurchaseConstant.allVirBalance.put("6_1", new VirtualBalance(new ArrayList<>(List.of(new Currency("1", "TWD", "30")))));
        View view = new FixedAmountModel(activity, method(), "1", "TWD", "150").getView();

        // Seven amounts fill rows of three: 100 to 300 in the first row, 400 to 600 in the second,
        // and 700 alone in the last, all in one parent.
        ViewGroup firstRow = (ViewGroup) find(view, "100 TWD").getParent();
        assertEquals(3, firstRow.getChildCount());
        assertEquals(3, ((ViewGroup) find(view, "400 TWD").getParent()).getChildCount());
        ViewGroup lastRow = (ViewGroup) find(view, "700 TWD").getParent();
        assertEquals(1, lastRow.getChildCount());
        assertSame(firstRow.getParent(), lastRow.getParent());
        List<String> texts = texts(view);
        assertTrue(texts.toString(), texts.contains("30") && texts.contains("120.0"));
    }

    @Test
    public void anotherCurrencyHasNoAmountGrid() {
        // Currency id 2 has no entry in the method's fixed amount list, so no amount labels are
        // built; with no HKD balance the whole 38 is needed, shown as 38.0.
        View view = new FixedAmountModel(activity, method(), "2", "HKD", "38").getView();

        assertNull(find(view, " HKD"));
        assertTrue(texts(view).contains("38.0"));
    }

    private PayMethod method() {
        // One FixedAmount for currency id 1 with seven amounts; no gear list or pay type is set.
        PayMethod method = new PayMethod();
        method.setPaymentUniqueId("6_1");
        method.setFixedAmountList(new ArrayList<>(List.of(new FixedAmount("1",
                new ArrayList<>(List.of("100", "200", "300", "400", "500", "600", "700"))))));
        return method;
    }
}
