/*
 * Stand-in for a Play Billing library internal, under the name the app calls: reports a timed-out
 * call to its callback (kind 0 acknowledge, 1 purchases).
 */
package billingkit;

import com.android.billingclient.api.d_2;
import com.google.android.gms.internal.play_billing.zzu;

public class TimeoutTask implements Runnable {
    private final Object callback;
    private final int kind;

    public TimeoutTask(Object callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ((AcknowledgeCallback) callback).onAcknowledgePurchaseResponse(d_2.m);
        } else {
            ((PurchasesCallback) callback).onQueryPurchasesResponse(d_2.m, zzu.zzk());
        }
    }
}
