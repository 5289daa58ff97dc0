/*
 * Stand-in for a Play Billing library internal, under the name the app calls: the listener of
 * finished purchase flows (PurchasesUpdatedListener).
 */
package billingkit;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;

import java.util.List;

public interface PurchasesUpdatedCallback {
    void onPurchasesUpdated(c_2 result, List<Purchase> purchases);
}
