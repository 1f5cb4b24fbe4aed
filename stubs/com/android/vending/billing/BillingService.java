package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app store's in-app billing service, which is not served here. It runs in
 * process and keeps the purchases it made until they are consumed. Every purchase is answered as
 * cancelled by the user (unpaid) unless a test's own call setPaying(true) makes it pay; it never
 * grants a purchase on its own.
 */
public final class BillingService {
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;

    // Extras of the purchase result Intent
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASE_SKU = "PURCHASE_SKU";
    public static final String PURCHASE_PAYLOAD = "PURCHASE_PAYLOAD";
    public static final String PURCHASE_TOKEN = "PURCHASE_TOKEN";

    private static boolean paying = false;
    // purchase token -> sku, for purchases made and not yet consumed
    private static final Map<String, String> owned = new HashMap<>();

    private BillingService() {
    }

    /**
     * Only a test's own call may set this to true; until then every purchase is cancelled.
     */
    public static synchronized void setPaying(boolean pay) {
        paying = pay;
    }

    public static int isBillingSupported(String packageName) {
        return RESPONSE_OK;
    }

    /**
     * Answers as the store's purchase screen would: fills data as that screen's result and returns
     * its activity result code.
     */
    public static synchronized int buy(String packageName, String sku, String developerPayload, Intent data) {
        if (!paying) {
            data.putExtra(RESPONSE_CODE, RESPONSE_USER_CANCELED);
            return Activity.RESULT_CANCELED;
        }
        String token = UUID.randomUUID().toString();
        owned.put(token, sku);
        data.putExtra(RESPONSE_CODE, RESPONSE_OK);
        data.putExtra(PURCHASE_SKU, sku);
        data.putExtra(PURCHASE_PAYLOAD, developerPayload);
        data.putExtra(PURCHASE_TOKEN, token);
        return Activity.RESULT_OK;
    }

    /**
     * Consumes an owned purchase, so it can be bought again.
     */
    public static synchronized int consume(String packageName, String purchaseToken) {
        if (owned.remove(purchaseToken) == null) {
            return RESPONSE_ITEM_NOT_OWNED;
        }
        return RESPONSE_OK;
    }
}
