/*
 * Converts a purchase-history result into Purchase objects for the manager's
 * purchaseHistoryListener. On code 0 with a non-null list, each record is rebuilt as a Purchase,
 * passed through BillingManager.handlePurchase, collected and logged. The product type reported is
 * always inapp.
 */
package billing;

import billingkit.PurchaseHistoryCallback;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class PurchaseHistoryHandler implements PurchaseHistoryCallback {

  public final BillingManager manager;
  public final String productType;

  @Override
  public void onPurchaseHistoryResponse(com.android.billingclient.api.c_2 billingResult, List<PurchaseHistoryRecord> purchasesHistoryList) {
    int responseCode = billingResult.a;

    List<Purchase> purchaseLists = null;
    // Otherwise purchaseLists stays null, and the listener receives null along with the code.
    if (responseCode == 0 && purchasesHistoryList != null) {

      purchaseLists = new ArrayList<>();
      for (PurchaseHistoryRecord purchasesHistory : purchasesHistoryList) {
        try {
          // A JSONException while building or logging a record skips the rest of that record, and
          // the loop moves on to the next one.
          Purchase purchase = new Purchase(purchasesHistory.a, purchasesHistory.b);
          /**事务处理*/
          BillingManager.handlePurchase(manager, purchase);

          purchaseLists.add(purchase);

          manager.logDebug("[queryPurchaseHistoryAsync] "
                  + "OrderId: "
                  + purchase.a()
                  + "\nPackageName:"
                  + purchase.c.optString("packageName")
                  + "\nPurchaseTime:" + purchase.c()
                  + "\nPurchaseToken:" + purchase.d()
                  + "\nSku:" + purchase.e().toString());

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    // The listener is read from the manager when the response arrives. With no listener set, the
    // converted purchases are still handled.
    if (manager.purchaseHistoryListener != null) {
      manager.purchaseHistoryListener.onPurchaseHistoryResponse(productType, responseCode, purchaseLists);
    }
  }

  public PurchaseHistoryHandler(BillingManager manager) {
    this.manager = manager;
    this.productType = "inapp";

  }

}
