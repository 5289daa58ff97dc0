/*
 * Handles the result of querying owned in-app purchases. On code 0 it logs the count and passes
 * each purchase to BillingManager.handlePurchase, which acknowledges unacknowledged ones. Other
 * codes are dropped with no log or callback.
 */
package billing;

import androidx.annotation.NonNull;

import billingkit.PurchasesCallback;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * 获取订单
 */
public final class PurchasesQueryHandler implements PurchasesCallback {

  public final BillingManager manager;

  public PurchasesQueryHandler(BillingManager manager, boolean needHistoryPurchase) {
    this.manager = manager;
  }

  /**
   * 查询订单
   */
  @Override
  public void onQueryPurchasesResponse(@NonNull com.android.billingclient.api.c_2 responseCode, @NonNull List<Purchase> purchases) {

    if (responseCode.a == 0) {

      StringBuilder builder = new StringBuilder();
      if (purchases != null) {
        manager.logDebug(builder.append("[queryPurchases] size= ").append(purchases.size()).toString());

        for (Purchase purchase : purchases) {
          // This runs on every successful query, including the one scheduled after setup, so
          // purchases left unacknowledged earlier get acknowledged then.
          BillingManager.handlePurchase(manager, purchase);
        }

        /*
         * 离线订单处理:在APP启动时查询是否有交易确认的订单，若有，则将其进行交易确认。保证用户在购买后，如果客户端出现问题，APP重启后，用户可以
         * 正常接收到商品。确保用户不会付款后无故损失
         */
      } else {
        manager.logDebug(builder.append("[queryPurchases] size is ")
                .append(purchases != null ? Integer.valueOf(purchases.size()) : null).toString());
      }
    }
  }

}
