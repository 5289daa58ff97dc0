/*
 * Stand-in for a Play Billing library internal, under the name the app calls. The connection to
 * the store's billing service: on connect it learns what the store supports and reports the setup.
 */
package billingkit;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.internal.play_billing.zzb;

public class BillingServiceConnection implements ServiceConnection {
    private final a_2 client;
    private final ConnectionCallback callback;

    public BillingServiceConnection(a_2 client, ConnectionCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        zzb.zzi("BillingClient", "Billing service connected.");
        IInAppBillingService service = (IInAppBillingService) binder;
        String packageName = client.e.getPackageName();
        int version = 17;
        while (version >= 3 && service.isBillingSupported(version, packageName, "inapp") != 0) {
            version--;
        }
        c_2 result;
        if (version < 3) {
            client.a = 0;
            result = d_2.c;
        } else {
            client.f = service;
            client.h = service.isBillingSupported(version, packageName, "subs") == 0;
            client.j = version >= 6;
            client.k = version >= 9;
            client.m = version >= 12;
            client.n = version >= 15;
            client.o = version >= 16;
            client.p = version >= 17;
            client.a = 2;
            result = d_2.k;
        }
        callback.onBillingSetupFinished(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        zzb.zzj("BillingClient", "Billing service disconnected.");
        client.f = null;
        // This stub only clears the service and the state; the Play Billing library also calls the
        // listener's onBillingServiceDisconnected.
        client.a = 0;
    }
}
