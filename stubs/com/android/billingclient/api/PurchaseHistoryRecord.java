/*
 * Stand-in for the Play Billing library's PurchaseHistoryRecord: the store's purchase JSON (a) and
 * its signature (b).
 */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    public final String a;
    public final String b;

    public PurchaseHistoryRecord(String originalJson, String signature) {
        a = originalJson;
        b = signature;
    }
}
