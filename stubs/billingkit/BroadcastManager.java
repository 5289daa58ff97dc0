/*
 * Stand-in for a Play Billing library internal, under the name the app calls: holds the receiver
 * of the store's purchase broadcasts and the context it is registered on.
 */
package billingkit;

import android.content.Context;

public class BroadcastManager {
    public final Context context;
    public final PurchasesReceiver receiver;

    public BroadcastManager(Context context, PurchasesUpdatedCallback listener) {
        this.context = context;
        this.receiver = new PurchasesReceiver(listener);
    }
}
