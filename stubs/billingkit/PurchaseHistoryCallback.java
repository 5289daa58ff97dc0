/*
 * Stand-in for a Play Billing library internal, under the name the app calls: the callback of
 * queryPurchaseHistoryAsync.
 */
package billingkit;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.c_2;

import java.util.List;

public interface PurchaseHistoryCallback {
    void onPurchaseHistoryResponse(c_2 result, List<PurchaseHistoryRecord> records);
}
