/*
 * Stand-in for the Play Billing library's BillingFlowParams, under the names the app calls: the
 * fields that Billing.purchase fills in and reads back.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    /** The first SKU names a package. */
    public boolean a;
    /** Obfuscated account id. */
    public String b;
    /** Obfuscated profile id. */
    public String c;
    public b_3 d;
    /** Product details params. */
    public List<a_2> e;
    public ArrayList<SkuDetails> f;
    /** The offer is personalized. */
    public boolean g;

    /** Subscription update params: old purchase token, original external transaction id, proration mode. */
    public static class b_3 {
        public String a;
        public String b;
        public int c;
    }

    /** Product details params; this app buys by SKU details and never makes one. */
    public static class a_2 {
    }
}
