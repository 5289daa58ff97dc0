/*
 * Stand-in for the Play Billing library's ProxyBillingActivity: runs the store's buy intent, whose
 * answer reaches the app as the PURCHASES_UPDATED broadcast, and closes.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zzb;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            if (buyIntent == null) {
                throw new PendingIntent.CanceledException("No BUY_INTENT");
            }
            buyIntent.send();
        } catch (PendingIntent.CanceledException e) {
            zzb.zzk("ProxyBillingActivity", "Got exception while trying to start a purchase flow.", e);
            sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                    .setPackage(getPackageName())
                    .putExtra("RESPONSE_CODE", d_2.a.a)
                    .putExtra("DEBUG_MESSAGE", d_2.a.b));
        }
        finish();
    }
}
