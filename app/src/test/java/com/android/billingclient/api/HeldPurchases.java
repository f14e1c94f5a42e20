/*
 * Test helper that adds, lists and clears entries in BillingClient's static heldPurchases list.
 * Every operation locks that list, so it cannot interleave with other code that synchronizes on
 * the same list. tokens() copies the tokens into a new list while holding the lock, so the caller
 * can iterate without it. Each added purchase uses the fixed signature "sig".
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Test code only: gives the billing stand-in owned purchases, which nothing in the program can do. */
public class HeldPurchases {
    public static void hold(String originalJson) throws Exception {
        synchronized (BillingClient.heldPurchases) {
            BillingClient.heldPurchases.add(new Purchase(originalJson, "sig"));
        }
    }

    public static List<String> tokens() {
        List<String> tokens = new ArrayList<>();
        synchronized (BillingClient.heldPurchases) {
            for (Purchase purchase : BillingClient.heldPurchases) {
                tokens.add(purchase.getPurchaseToken());
            }
        }
        return tokens;
    }

    public static void clear() {
        synchronized (BillingClient.heldPurchases) {
            BillingClient.heldPurchases.clear();
        }
    }
}
