/*
 * Stand-in for a Play Billing library internal, under the name the app calls: the callback of
 * acknowledgePurchase.
 */
package billingkit;

import com.android.billingclient.api.c_2;

public interface AcknowledgeCallback {
    void onAcknowledgePurchaseResponse(c_2 result);
}
