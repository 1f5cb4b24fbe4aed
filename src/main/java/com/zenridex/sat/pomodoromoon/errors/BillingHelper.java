package com.zenridex.sat.pomodoromoon.errors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingService;

/**
 * The project's helper around the store's billing service. The purchase flow answers through
 * handleActivityResult with the request code it was launched with; consuming reports on the main
 * thread. The key is kept as given.
 */
public class BillingHelper
{
    // Codes of the helper's own failures
    private static final int NOT_SET_UP = -1001;
    private static final int BAD_RESPONSE = -1002;
    private static final int USER_CANCELLED = -1005;

    private final Context context;
    private final String publicKey;
    private boolean debugLogging = false;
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
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void setDebugLogging(boolean enable)
    {
        debugLogging = enable;
    }

    private void logDebug(String msg)
    {
        if (debugLogging)
            Log.d("BillingHelper", msg);
    }

    public void startSetup(QueryInventoryListener listener)
    {
        int response = BillingService.isBillingSupported(context.getPackageName());
        setupDone = response == BillingService.RESPONSE_OK;
        logDebug("Setup finished, response " + response);
        if (listener != null)
            listener.onQueryInventoryFinished(new BillingResult(response,
                    setupDone ? "Setup successful." : "Billing is not supported."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String extraData)
    {
        if (!setupDone)
        {
            if (listener != null)
                listener.onPurchaseFinished(new BillingResult(NOT_SET_UP, "Billing is not set up."), null);
            return;
        }
        logDebug("Launching purchase flow for " + sku);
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
        purchaseListener = null;

        int response = data.getIntExtra(BillingService.RESPONSE_CODE, BAD_RESPONSE);
        logDebug("Purchase result " + resultCode + ", response " + response);
        if (resultCode == Activity.RESULT_OK && response == BillingService.RESPONSE_OK)
        {
            Purchase purchase = new Purchase(data.getStringExtra(BillingService.PURCHASE_SKU),
                    data.getStringExtra(BillingService.PURCHASE_PAYLOAD), data.getStringExtra(BillingService.PURCHASE_TOKEN),
                    purchaseSku, purchasePayload);
            listener.onPurchaseFinished(new BillingResult(BillingService.RESPONSE_OK, "Success"), purchase);
        }
        else if (resultCode == Activity.RESULT_OK)
        {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        }
        else
        {
            listener.onPurchaseFinished(new BillingResult(
                    response == BillingService.RESPONSE_OK ? USER_CANCELLED : response, "Purchase cancelled."), null);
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
        logDebug("Consumed sku " + purchase.sku);
    }

    /**
     * Consumes the purchase and tells the listener on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener)
    {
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
                    result = e.getError();
                }
                if (listener != null)
                    listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose()
    {
        logDebug("Disposing.");
        setupDone = false;
        purchaseListener = null;
    }
}
