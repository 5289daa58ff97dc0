/*
 * Stand-in for a Play Billing library internal, under the name the app calls: one call to the
 * store's billing service, chosen by kind. Kind 0 asks for the buy intent of a SKU without extra
 * params and returns the answer; kind 2 queries the purchase history of a type and hands it to
 * the callback on the client's handler.
 */
package common;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.google.android.gms.internal.play_billing.zzb;

import billingkit.PurchaseHistoryCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryCallable implements Callable<Bundle> {
    private final a_2 client;
    private final String first;
    private final Object second;
    private final int kind;

    /** Kind 0: the buy intent of sku. */
    public QueryCallable(a_2 client, String sku, String skuType, int kind) {
        this.client = client;
        this.first = sku;
        this.second = skuType;
        this.kind = kind;
    }

    /** Kind 2: the purchase history of skuType. */
    public QueryCallable(a_2 client, String skuType, PurchaseHistoryCallback callback, int kind) {
        this.client = client;
        this.first = skuType;
        this.second = callback;
        this.kind = kind;
    }

    @Override
    public Bundle call() {
        String packageName = client.e.getPackageName();
        if (kind == 0) {
            return client.f.getBuyIntent(3, packageName, first, (String) second, null);
        }
        Bundle answer = client.f.getPurchaseHistory(6, packageName, first);
        c_2 result = zzb.zzg(answer, "BillingClient");
        List<Purchase> purchases = zzb.zzh(answer);
        List<PurchaseHistoryRecord> records = null;
        if (result.a == 0 && purchases != null) {
            records = new ArrayList<>();
            for (Purchase purchase : purchases) {
                records.add(new PurchaseHistoryRecord(purchase.a, purchase.b));
            }
        }
        final List<PurchaseHistoryRecord> history = records;
        client.c.post(() -> ((PurchaseHistoryCallback) second).onPurchaseHistoryResponse(result, history));
        return null;
    }
}
