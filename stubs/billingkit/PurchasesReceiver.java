/*
 * Stand-in for a Play Billing library internal, under the name the app calls: hears the
 * PURCHASES_UPDATED broadcast that ends a purchase flow and hands its result and purchases to the
 * listener.
 */
package billingkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.android.billingclient.api.c_2;
import com.google.android.gms.internal.play_billing.zzb;

public class PurchasesReceiver extends BroadcastReceiver {
    public final PurchasesUpdatedCallback listener;
    private boolean registered;

    public PurchasesReceiver(PurchasesUpdatedCallback listener) {
        this.listener = listener;
    }

    /** Registers once: a reconnect must not make each broadcast arrive twice. */
    public void register(Context context, IntentFilter filter) {
        if (registered) {
            return;
        }
        registered = true;
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        c_2 result = zzb.zzg(extras, "BillingBroadcastManager");
        listener.onPurchasesUpdated(result, zzb.zzh(extras));
    }
}
