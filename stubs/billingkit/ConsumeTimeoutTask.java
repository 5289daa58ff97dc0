/*
 * Stand-in for a Play Billing library internal, under the name the app calls: reports a timed-out
 * consume to its callback.
 */
package billingkit;

import com.android.billingclient.api.d_2;
import com.google.android.gms.internal.play_billing.zzb;

public class ConsumeTimeoutTask implements Runnable {
    private final ConsumeCallback callback;
    private final ConsumeRequest params;
    private final int operation;

    public ConsumeTimeoutTask(ConsumeCallback callback, ConsumeRequest params, int operation) {
        this.callback = callback;
        this.params = params;
        this.operation = operation;
    }

    @Override
    public void run() {
        zzb.zzj("BillingClient", "Timed out, operation " + operation);
        callback.onConsumeResponse(d_2.m, params.purchaseToken);
    }
}
