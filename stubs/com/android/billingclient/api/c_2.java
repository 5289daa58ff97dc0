/*
 * Stand-in for the Play Billing library's BillingResult, under the name the app calls: the
 * response code (a) and the debug message (b).
 */
package com.android.billingclient.api;

public class c_2 {
    public int a;
    public String b;

    public c_2() {
    }

    public c_2(int responseCode, String debugMessage) {
        a = responseCode;
        b = debugMessage;
    }
}
