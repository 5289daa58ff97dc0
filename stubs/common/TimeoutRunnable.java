/*
 * Stand-in for a Play Billing library internal, under the name the app calls: reports a timed-out
 * purchase history query to its callback.
 */
package common;

import com.android.billingclient.api.d_2;
import com.google.android.gms.internal.play_billing.zzb;

import billingkit.PurchaseHistoryCallback;

public class TimeoutRunnable implements Runnable {
    private final PurchaseHistoryCallback callback;
    private final int operation;

    public TimeoutRunnable(PurchaseHistoryCallback callback, int operation) {
        this.callback = callback;
        this.operation = operation;
    }

    @Override
    public void run() {
        zzb.zzj("BillingClient", "Timed out, operation " + operation);
        callback.onPurchaseHistoryResponse(d_2.m, null);
    }
}
