// Stand-in for Google Play Billing (not served): no store here, so every purchase answers unpaid.
// Only test code sets paid (the tests set the field by reflection); the app never does.
package com.android.billingclient.api;

public class BillingClient {
    static boolean paid;

    public static boolean purchase(String sku) {
        return paid;
    }
}
