// Stand-in for Google Play Billing (not served): no store here, so every purchase answers unpaid.
// Only a test may set paid (same package, test sources).
package com.android.billingclient.api;

public class BillingClient {
    static boolean paid;

    public static boolean purchase(String sku) {
        return paid;
    }
}
