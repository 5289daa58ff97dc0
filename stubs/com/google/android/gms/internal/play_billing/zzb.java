/*
 * Stand-in for the Play Billing library's internal helper: logging, and reading the store's
 * answer bundles.
 */
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class zzb {

    private zzb() {
    }

    public static void zzi(String tag, String message) {
        Log.i(tag, message);
    }

    public static void zzj(String tag, String message) {
        Log.w(tag, message);
    }

    public static void zzk(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    /** The answer's RESPONSE_CODE; 6 (error) for a missing answer. */
    public static int zzb(Bundle bundle, String tag) {
        if (bundle == null) {
            zzj(tag, "Unexpected null bundle received!");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE", 0);
    }

    public static String zzf(Bundle bundle, String tag) {
        String message = bundle == null ? null : bundle.getString("DEBUG_MESSAGE");
        return message == null ? "" : message;
    }

    /** The answer as a result: its response code and debug message. */
    public static c_2 zzg(Bundle bundle, String tag) {
        return new c_2(zzb(bundle, tag), zzf(bundle, tag));
    }

    /** The purchases in the answer, or null when it carries none or one fails to parse. */
    public static List<Purchase> zzh(Bundle bundle) {
        ArrayList<String> data = bundle == null ? null : bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = bundle == null ? null : bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (data == null || signatures == null) {
            return null;
        }
        List<Purchase> purchases = new ArrayList<>();
        try {
            for (int i = 0; i < data.size() && i < signatures.size(); i++) {
                purchases.add(new Purchase(data.get(i), signatures.get(i)));
            }
        } catch (JSONException e) {
            zzj("BillingHelper", "Got an exception trying to decode the purchase: " + e);
            return null;
        }
        return purchases;
    }
}
