/*
 * Tests PayGroupUtils.getPayGroupsByGear on groups built by hand in the static PurchaseConstant
 * lists. The call sorts allPayGroups by numeric method order, then fills showPayGroups with the
 * groups whose method has a gear at the given amount, and makes showPayGroupsByRegion that same
 * list. The second test calls the private cacheAllPayMethods by reflection to get a group with no
 * order, and adds a group with no methods.
 */
package com.bravalio.platform.android.newpay.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bravalio.platform.android.newpay.model.GearInfo;
import com.bravalio.platform.android.newpay.model.PayGroup;
import com.bravalio.platform.android.newpay.model.PayMethod;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayGroupUtilsTest {

    @Test
    public void groupsAreSortedByNumericOrderAndKeptWhenTheirFirstMethodHasTheGear() {
        PayGroup ten = group("10", "4.99");
        PayGroup two = group("2", "4.99");
        PayGroup one = group("1", "9.99");
        PurchaseConstant.allPayGroups = new ArrayList<>(List.of(ten, two, one));
        // showPayGroups starts empty so the call's result is all it holds.
        PurchaseConstant.showPayGroups = new ArrayList<>();

        PayGroupUtils.getPayGroupsByGear("4.99");

        // Numeric order, 1, 2, 10; compared as text, 10 would come before 2.
        assertEquals(List.of(one, two, ten), PurchaseConstant.allPayGroups);
        // The group with order 1 is left out because its only gear is 9.99, not 4.99.
        assertEquals(List.of(two, ten), PurchaseConstant.showPayGroups);
        // The region list is the same object as showPayGroups, not a copy.
        assertSame(PurchaseConstant.showPayGroups, PurchaseConstant.showPayGroupsByRegion);
    }

    @Test
    public void aGroupWithoutOrderSortsFirstAndAnEmptyGroupIsPassedOver() throws Exception {
        PurchaseConstant.allPayGroups = new ArrayList<>();
        // cacheAllPayMethods is private; reflection feeds it one method's JSON with no order
        // field, and it adds a group for that method to allPayGroups.
        Method cache = PayGroupUtils.class.getDeclaredMethod("cacheAllPayMethods", JSONObject.class);
        cache.setAccessible(true);
        cache.invoke(new PayGroupUtils(), new JSONObject("{\"payment_unique_id\": \"1_1\","
                + " \"giftbag_amount_list\": [{\"default_amount\": \"4.99\"}]}"));
        // The group cacheAllPayMethods made from the JSON.
        PayGroup unordered = PurchaseConstant.allPayGroups.get(0);
        PayGroup empty = new PayGroup();
        empty.setMethodOrder("1");
        PayGroup two = group("2", "4.99");
        PurchaseConstant.allPayGroups.addAll(List.of(two, empty));

        PayGroupUtils.getPayGroupsByGear("4.99");

        // The group with no order sorts before order 1, and the group with no methods keeps its
        // place by order.
        assertEquals(List.of(unordered, empty, two), PurchaseConstant.allPayGroups);
        // The group with no methods is passed over without error; the unordered one matches 4.99
        // through the default_amount in its giftbag_amount_list.
        assertEquals(List.of(unordered, two), PurchaseConstant.showPayGroupsByRegion);
    }

    /**
     * A group with the given order and one method whose only gear has the given default amount.
     */
    private PayGroup group(String order, String defaultAmount) {
        GearInfo gear = new GearInfo();
        gear.setDefaultAmount(defaultAmount);
        PayMethod method = new PayMethod();
        method.setGearInfoList(new ArrayList<>(List.of(gear)));
        PayGroup group = new PayGroup();
        group.setMethodOrder(order);
        group.setMethods(new ArrayList<>(List.of(method)));
        return group;
    }
}
