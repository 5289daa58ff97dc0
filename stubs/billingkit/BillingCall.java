/*
 * Stand-in for a Play Billing library internal, under the name the app calls: one call to the
 * store's billing service, chosen by kind (1 purchases, 3 consume, 4 acknowledge); the answer goes
 * to the callback on the client's handler.
 */
package billingkit;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

import java.util.List;
import java.util.concurrent.Callable;

public class BillingCall implements Callable<Void> {
    private final a_2 client;
    private final Object params;
    private final Object callback;
    private final int kind;

    public BillingCall(a_2 client, Object params, Object callback, int kind) {
        this.client = client;
        this.params = params;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public Void call() {
        String packageName = client.e.getPackageName();
        if (kind == 1) {
            // One getPurchases call with no continuation token, so this stub returns only the
            // first page; the Play Billing library keeps asking while the answer carries
            // INAPP_CONTINUATION_TOKEN.
            Bundle answer = client.f.getPurchases(9, packageName, (String) params);
            c_2 result = zzb.zzg(answer, "BillingClient");
            List<Purchase> found = zzb.zzh(answer);
            List<Purchase> purchases = found != null ? found : zzu.zzk();
            client.c.post(() -> ((PurchasesCallback) callback).onQueryPurchasesResponse(result, purchases));
        } else if (kind == 3) {
            String token = ((ConsumeRequest) params).purchaseToken;
            c_2 result = zzb.zzg(client.f.consumePurchase(9, packageName, token), "BillingClient");
            client.c.post(() -> ((ConsumeCallback) callback).onConsumeResponse(result, token));
        } else if (kind == 4) {
            String token = ((AcknowledgeRequest) params).purchaseToken;
            c_2 result = zzb.zzg(client.f.acknowledgePurchase(9, packageName, token), "BillingClient");
            client.c.post(() -> ((AcknowledgeCallback) callback).onAcknowledgePurchaseResponse(result));
        } else {
            throw new IllegalArgumentException("Unknown billing call " + kind);
        }
        return null;
    }
}
