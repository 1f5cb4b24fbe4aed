/*
 * Immutable pair of a response code and a message; success means the code equals
 * BillingService.RESPONSE_OK, and toString shows both.
 */
package com.zenridex.sat.pomodoromoon.errors;

import com.android.vending.billing.BillingService;

/**
 * Outcome of a billing operation: the response code (0 is success) and a message.
 */
public class BillingResult
{
    private final int code;
    private final String message;

    public BillingResult(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isSuccess()
    {
        return code == BillingService.RESPONSE_OK;
    }

    /**
     * The exact negation of isSuccess, so any non-OK code, including the helper's negative codes,
     * counts as a failure.
     */
    public boolean isFailure()
    {
        return !isSuccess();
    }

    @Override
    public String toString()
    {
        return message + " (response " + code + ")";
    }
}
