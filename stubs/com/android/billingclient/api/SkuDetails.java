/*
 * Stand-in for the Play Billing library's SkuDetails: the store's JSON for one product, read under
 * the names the app calls.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        a = json;
        b = new JSONObject(json);
    }

    public String getSku() {
        return b.optString("productId");
    }

    public String getType() {
        return b.optString("type");
    }

    public String getPrice() {
        return b.optString("price");
    }

    public long getPriceAmountMicros() {
        return b.optLong("price_amount_micros");
    }

    public String a() {
        return getSku();
    }

    public String b() {
        return getType();
    }

    /** The package name the store gave for the SKU, or "". */
    public String c() {
        return b.optString("packageName");
    }
}
