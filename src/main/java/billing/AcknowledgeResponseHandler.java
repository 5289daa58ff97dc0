/*
 * Receives the result of acknowledging one purchase and logs its SKU list with the response code.
 * On code 0 it marks the purchase acknowledged in the manager's purchaseStore, keyed by
 * purchase.a().
 */
package billing;

import billingkit.AcknowledgeCallback;

import com.android.billingclient.api.Purchase;

public final class AcknowledgeResponseHandler implements AcknowledgeCallback {

  public final BillingManager manager;
  public final Purchase purchase;

  @Override
  public void onAcknowledgePurchaseResponse(com.android.billingclient.api.c_2 result) {
    String skuListString = purchase.e().toString();
    manager.logDebug(skuListString + "_[acknowledgePurchase]: " + result.a);
    if (result.a == 0) {
      try {
        // A failed store update is only logged and an exception is swallowed. A non-zero result
        // leaves the store untouched.
        if (manager.purchaseStore.updateAcknowledgeStatus(purchase.a())) {
          manager.logDebug("onAcknowledgePurchaseResponse 更新订单交易确认状态成功");
        } else {
          manager.logDebug("onAcknowledgePurchaseResponse 更新订单交易确认状态失败");
        }
      } catch (Exception e) {
      }
    }
  }

  public AcknowledgeResponseHandler(BillingManager manager, Purchase purchase) {
    this.manager = manager;
    this.purchase = purchase;
  }
}
