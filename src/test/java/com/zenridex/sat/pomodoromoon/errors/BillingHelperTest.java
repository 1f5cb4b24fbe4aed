package com.zenridex.sat.pomodoromoon.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** BillingHelper driven as ShopActivity drives it: set up, buy "buy_coins" with code 505, consume. */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    private Activity activity;
    private BillingHelper billing;
    private final List<BillingResult> results = new ArrayList<>();
    private Purchase purchase;

    @Before
    public void setUp() {
        BillingService.setPaying(false);
        activity = Robolectric.buildActivity(Activity.class).get();
        billing = new BillingHelper(activity, "");
        billing.startSetup(results::add);
    }

    @After
    public void tearDown() {
        BillingService.setPaying(false);
    }

    private void buyCoins() {
        billing.launchPurchaseFlow(activity, "buy_coins", 505, (result, bought) -> {
            results.add(result);
            purchase = bought;
        }, "");
    }

    // Unpaid: the flow ends as a failure without a purchase, and a later result, for the same or
    // a foreign request code, is not the helper's to handle.
    @Test
    public void unpaidPurchaseFailsAndLaterResultsAreNotHandled() {
        buyCoins();

        assertTrue(results.get(0).isSuccess());
        assertTrue(results.get(1).isFailure());
        assertNull(purchase);
        Intent paid = new Intent().putExtra(BillingService.RESPONSE_CODE, BillingService.RESPONSE_OK)
                .putExtra(BillingService.PURCHASE_SKU, "buy_coins").putExtra(BillingService.PURCHASE_TOKEN, "t");
        assertFalse(billing.handleActivityResult(9001, Activity.RESULT_OK, paid));
        assertFalse(billing.handleActivityResult(505, Activity.RESULT_OK, paid));
        assertEquals(2, results.size());
    }

    // Paid: the purchase is consumed once, reported on the main thread; consuming it again, a
    // purchase the store no longer holds, reports an error.
    @Test
    public void paidPurchaseIsConsumedOnlyOnce() {
        BillingService.setPaying(true);
        buyCoins();
        assertTrue(results.get(1).isSuccess());
        assertEquals("buy_coins", purchase.getSku());

        List<BillingResult> consumed = new ArrayList<>();
        billing.consumeAsync(purchase, (bought, result) -> consumed.add(result));
        billing.consumeAsync(purchase, (bought, result) -> consumed.add(result));
        assertTrue(consumed.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(consumed.get(0).isSuccess());
        assertTrue(consumed.get(1).isFailure());
        assertTrue(consumed.get(1).getMessage().contains("buy_coins"));
    }
}
