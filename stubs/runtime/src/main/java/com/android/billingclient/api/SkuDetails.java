/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing; outside code that no registry
 * serves). Only the members that GalaGoogleManager calls. It answers unpaid: nothing is sold or charged.
 */
package com.android.billingclient.api;

/**
 * SKU details; the stand-in has nothing to sell and never creates any.
 */
public final class SkuDetails {
    private SkuDetails() {
    }
}
