package com.zenridex.sat.pomodoromoon.errors;

import java.util.Objects;

/**
 * A purchase the billing service reported, with the sku and developer payload it was requested
 * for, so that validate() can check they match.
 */
public class Purchase
{
    final String sku;
    final String developerPayload;
    final String token;
    private final String requestedSku;
    private final String requestedPayload;

    Purchase(String sku, String developerPayload, String token, String requestedSku, String requestedPayload)
    {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = token;
        this.requestedSku = requestedSku;
        this.requestedPayload = requestedPayload;
    }

    public String getSku()
    {
        return sku;
    }

    /**
     * True when the purchase has a token and its sku and developer payload are the requested ones.
     */
    public boolean validate()
    {
        return token != null && !token.isEmpty()
                && Objects.equals(sku, requestedSku)
                && Objects.equals(developerPayload, requestedPayload);
    }
}
