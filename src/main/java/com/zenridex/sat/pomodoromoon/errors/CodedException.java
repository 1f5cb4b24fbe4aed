/*
 * An exception that carries a BillingResult, built either directly or from a code and message, and
 * takes that result's message as its own exception message.
 */
package com.zenridex.sat.pomodoromoon.errors;

public class CodedException extends Exception
{
    BillingResult error;

    public CodedException(int code, String msg)
    {
        this(new BillingResult(code, msg));
    }

    public CodedException(int code, String msg, Exception cause)
    {
        this(new BillingResult(code, msg), cause);
    }

    public CodedException(BillingResult error)
    {
        this(error, null);
    }

    public CodedException(BillingResult error, Exception  e)
    {
        super(error.getMessage(), e);
        this.error = error;
    }

    public BillingResult getError()
    {
        return error;
    }
}
