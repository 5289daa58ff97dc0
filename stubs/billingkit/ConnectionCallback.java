/*
 * Stand-in for a Play Billing library internal, under the name the app calls: the callback of
 * startConnection.
 */
package billingkit;

import com.android.billingclient.api.c_2;

public interface ConnectionCallback {
    void onBillingSetupFinished(c_2 result);
}
