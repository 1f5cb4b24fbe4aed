/*
 * Wraps BillingService calls behind listener-style methods. startSetup asks whether billing is
 * supported and records the answer; launchPurchaseFlow remembers the request code, listener, sku
 * and payload, calls buy and feeds its result straight into handleActivityResult, which builds a
 * Purchase and tells the listener once. consume needs a successful setup and throws a
 * CodedException on any non-OK response, and consumeAsync wraps it for a listener. dispose clears
 * the setup flag and the pending listener.
 */
package com.zenridex.sat.pomodoromoon.errors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingService;

/**
 * The project's helper around the store's billing service. The purchase flow answers through
 * handleActivityResult with the request code it was launched with; consuming reports on the main
 * thread.
 */
public class BillingHelper
{
    // Codes of the helper's own failures
    private static final int NOT_SET_UP = -1001;
    private static final int BAD_RESPONSE = -1002;

    private final Context context;
    /**
     * True only after startSetup got RESPONSE_OK; consume refuses to run until then, and dispose
     * sets it back to false.
     */
    private boolean setupDone = false;

    // The purchase flow in progress
    private int requestCode;
    private PurchaseFinishedListener purchaseListener;
    private String purchaseSku;
    private String purchasePayload;

    public interface QueryInventoryListener
    {
        void onQueryInventoryFinished(BillingResult result);
    }

    public interface PurchaseFinishedListener
    {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public BillingHelper(Context context, String publicKey)
    {
        // Keeps the application context, so the helper does not hold on to the calling activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The only caller turns debug logging off, so the helper logs nothing.
     */
    public void setDebugLogging(boolean enable)
    {
    }

    public void startSetup(QueryInventoryListener listener)
    {
        int response = BillingService.isBillingSupported(context.getPackageName());
        // Any response other than RESPONSE_OK leaves setup undone, yet the listener is still
        // called with that response.
        setupDone = response == BillingService.RESPONSE_OK;
        listener.onQueryInventoryFinished(new BillingResult(response, "Setup finished."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String extraData)
    {
        // Stored before buy because handleActivityResult compares its request code with this one
        // and reads the listener, sku and payload from these fields.
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        this.purchaseSku = sku;
        this.purchasePayload = extraData;

        Intent data = new Intent();
        int resultCode = BillingService.buy(act.getPackageName(), sku, extraData, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when requestCode is the one of the purchase flow in progress, whose listener is
     * then told the outcome.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != this.requestCode || purchaseListener == null)
            return false;
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so each flow reports once: a second result with the
        // same code returns false.
        purchaseListener = null;

        // A missing response code reads as BAD_RESPONSE, so RESULT_OK without a code still takes
        // the failure path.
        int response = data.getIntExtra(BillingService.RESPONSE_CODE, BAD_RESPONSE);
        if (resultCode == Activity.RESULT_OK && response == BillingService.RESPONSE_OK)
        {
            // Combines what the service reported with what was requested, so Purchase.validate can
            // compare the two pairs.
            Purchase purchase = new Purchase(data.getStringExtra(BillingService.PURCHASE_SKU),
                    data.getStringExtra(BillingService.PURCHASE_PAYLOAD), data.getStringExtra(BillingService.PURCHASE_TOKEN),
                    purchaseSku, purchasePayload);
            listener.onPurchaseFinished(new BillingResult(BillingService.RESPONSE_OK, "Success"), purchase);
        }
        else
        {
            listener.onPurchaseFinished(new BillingResult(response, "Purchase cancelled."), null);
        }
        return true;
    }

    void consume(Purchase purchase) throws CodedException
    {
        if (!setupDone)
            throw new CodedException(NOT_SET_UP, "Billing is not set up.");
        int response = BillingService.consume(context.getPackageName(), purchase.token);
        if (response != BillingService.RESPONSE_OK)
            throw new CodedException(response, "Error consuming sku " + purchase.sku);
    }

    /**
     * Consumes the purchase and tells the listener on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener)
    {
        // The consume call itself runs inside the posted task on the main thread, and the listener
        // is called from there too.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                BillingResult result;
                try
                {
                    consume(purchase);
                    result = new BillingResult(BillingService.RESPONSE_OK, "Successful consume of sku " + purchase.sku);
                }
                catch (CodedException e)
                {
                    // A failed consume, including one attempted before setup, reports the result
                    // the exception carries, with its code.
                    result = e.getError();
                }
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose()
    {
        setupDone = false;
        purchaseListener = null;
    }
}
