/*
 * Wraps a Play Billing client for in-app and subscription products. startConnection binds the Play
 * Store billing service; on setup code 0 it queries product details for both SKU lists and
 * schedules a query of owned purchases. Purchase updates, product details, owned purchases and
 * consume results each arrive in a handler that writes to purchaseStore or skuDetailsMap and
 * forwards to the matching listener field. Unacknowledged purchases go through handlePurchase to
 * be acknowledged. billingClient must be assigned before startConnection. queryPurchases and
 * consumeAsync call startConnection instead of running when the client is not ready.
 */
package billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import billingkit.AcknowledgeRequest;
import billingkit.BillingCall;
import billingkit.BillingServiceConnection;
import billingkit.BroadcastManager;
import billingkit.ConnectionCallback;
import billingkit.ConsumeCallback;
import billingkit.ConsumeRequest;
import billingkit.ConsumeTimeoutTask;
import billingkit.PurchasesReceiver;
import billingkit.PurchasesUpdatedCallback;
import common.SdkLog;
import billingkit.SkuDetailsCallback;
import billingkit.SkuQuery;
import billingkit.TimeoutTask;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

import storage.OrderDatabase;

import tasks.TaskRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BillingManager {
  /**
   * Shared instance. The constructor is public, so other instances can exist, and each keeps its
   * own client, SKU lists and listeners.
   */
  public static final BillingManager instance = new BillingManager();

  public BillingManager() {
    new SimpleDateFormat("yyyy-MM-dd");
  }

  /**
   * Receives setup results from startConnection's callback: onSetupSuccess after code 0, once both
   * product queries have been started, and onSetupFail with any other code.
   */
  public interface SetupListener {

    void onSetupSuccess();

    void onSetupFail(int responseCode);

    void onSetupError();
  }

  /**
   * Receives outcomes from PurchaseUpdateHandler: completed for purchase state 1, pending for
   * state 2, canceled for code 1, and failed for other codes or for code 0 with a null list.
   */
  public interface PurchaseListener {

    void onPurchaseCompleted(int responseCode, Purchase purchase);

    void onPurchasePending(int responseCode, Purchase purchase);

    void onPurchaseFailed(int responseCode);

    void onPurchaseCanceled();

    void onPurchaseError(String error);

  }

  /**
   * Receives product detail results through QueryResponseHandler, or onQueryError when
   * queryInventory finds the client not ready.
   */
  public interface QueryResultListener {

    void onQuerySuccess(String productType, List<SkuDetails> list);

    void onQueryFail(int responseCode, String productType, List<SkuDetails> list);

    void onQueryError();
  }

  /**
   * Called by PurchaseHistoryHandler with the history converted to Purchase objects, or with a
   * null list when the code is non-zero or no records came back.
   */
  public interface PurchaseHistoryListener {

    void onPurchaseHistoryResponse(String productType, int responseCode, List<Purchase> purchaseList);
  }

  /**
   * Consume outcomes: success after code 0, repeat for code 8, and fail for other codes when no
   * retry is pending. Code 204 is reported when consumeAsync finds no ready client and retry is
   * off.
   */
  public interface ConsumeResultListener {

    void onConsumeSuccess(String purchaseToken);

    void onConsumeFail(int responseCode, String purchaseToken);

    void onRepeatConsume(String purchaseToken);
  }

  /**
   * Local order database. Every access to it sits inside a try block, so a null store or a failed
   * write only skips that update.
   */
  public OrderDatabase purchaseStore;

  public Context context;

  /**
   * 内购商品id
   */
  public List<String> inAppSkus = new ArrayList<>();

  /**
   * 订阅商品id
   */
  public ArrayList<String> subsSkus = new ArrayList<>();

  /**
   * When null, startConnection only logs an error and isClientReady returns false.
   */
  public com.android.billingclient.api.a_2 billingClient;
  /**
   * Read when each update arrives, so replacing it affects later updates. A null value only
   * produces a warning log.
   */
  public PurchaseListener purchaseListener;
  /**
   * Captured into each QueryResponseHandler when a query starts, so changing it later does not
   * redirect a result that is still pending.
   */
  public QueryResultListener queryListener;
  public PurchaseHistoryListener purchaseHistoryListener;
  /**
   * When set, each state-1 purchase is passed to verifyPurchase with the update's response code
   * and a null third argument, after the purchase listener has run.
   */
  public PurchaseVerifier autoVerifier;
  public ConsumeResultListener consumeListener;
  /**
   * Read inside the setup callback, so it must be set before startConnection for the success or
   * fail call to be seen.
   */
  public SetupListener setupListener;

  /**
   * 所有商品信息
   */
  public HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();

  public void logDebug(String message) {
    SdkLog.debug("SDK_YiFans_Billing", message);
  }

  public void logError(String error) {
    SdkLog.error("SDK_YiFans_Billing", error);
  }

  /**
   * 是否启动初始化
   */
  public boolean startConnection() {
    // Returns true only when the client already reports ready. Every other path returns false,
    // including a successful bind, so the return value does not tell a caller that setup
    // succeeded.
    if (billingClient != null) {
      if (!billingClient.a()) {
        com.android.billingclient.api.a_2 client = billingClient;
        ConnectionCallback setupCallback = new ConnectionCallback() {

          /**
           * 初始化完成
           */
          @Override
          public void onBillingSetupFinished(com.android.billingclient.api.c_2 result) {
            // Code 0 starts both product queries, schedules the purchase query and then notifies
            // setupListener; any other code only logs and calls onSetupFail.
            if (result.a == 0) {//初始化成功
              // The billing client is ready. You can query purchases here.

              //查询商品信息
              queryInAppSkus();
              querySubsSkus();

              // The owned-purchase query goes through handlePurchase, so purchases left
              // unacknowledged from an earlier session are acknowledged once setup succeeds.
              TaskRunner.Holder.instance.schedule(new Runnable() {
                @Override
                public void run() {
                  queryPurchases(false);
                }
              });

              if (setupListener != null) {
                setupListener.onSetupSuccess();
              }

            } else {//初始化失败
              logError("初始化失败:onError:code=" + result.a);

              if (setupListener != null) {
                setupListener.onSetupFail(result.a);
              }

            }
          }
        };

        // Each branch below sets a result and falls through to the callback call at the end. The
        // one exception is a successful bind, which returns early and leaves the result to the
        // BillingServiceConnection that holds setupCallback.
        com.android.billingclient.api.c_2 result;
        if (client.a()) {
          zzb.zzi("BillingClient", "Service connection is valid. No need to re-initialize.");
          result = com.android.billingclient.api.d_2.k;
        } else if (client.a == 1) {
          zzb.zzj("BillingClient", "Client is already in the process of connecting to billing service.");
          result = com.android.billingclient.api.d_2.d;
        } else if (client.a == 3) {
          zzb.zzj("BillingClient",
                  "Client was already closed and can't be reused. Please create another instance.");
          result = com.android.billingclient.api.d_2.l;
        } else {
          // Setting client.a to 1 before binding makes a second startConnection during the bind
          // take the value-1 branch instead of binding twice. The reset to 0 on failure lets a
          // later call try again.
          client.a = 1;
          BroadcastManager broadcastManager = client.d;
          // The receiver is registered for the purchases-updated and alternative-billing actions
          // before the bind is attempted.
          IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
          filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
          ((PurchasesReceiver) broadcastManager.receiver).register((Context) broadcastManager.context, filter);
          zzb.zzi("BillingClient", "Starting in-app billing setup.");
          client.g = new BillingServiceConnection(client, setupCallback);
          // The bind intent is limited to the com.android.vending package. Only the first resolved
          // service is tried, and it must belong to that package and name a class.
          Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
          intent.setPackage("com.android.vending");
          List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
          if (services != null && !services.isEmpty()) {
            ServiceInfo serviceInfo = services.get(0).serviceInfo;
            if (serviceInfo != null) {
              String packageName = serviceInfo.packageName;
              String className = serviceInfo.name;
              String message;
              if ("com.android.vending".equals(packageName) && className != null) {
                ComponentName componentName = new ComponentName(packageName, className);
                Intent bindIntent = new Intent(intent);
                bindIntent.setComponent(componentName);
                bindIntent.putExtra("playBillingLibraryVersion", client.b);
                // Flag 1 is Context.BIND_AUTO_CREATE. A successful bind returns false at once, and
                // setupCallback is not invoked here.
                if (client.e.bindService(bindIntent, client.g, 1)) {
                  zzb.zzi("BillingClient", "Service was bonded successfully.");
                  return false;
                }
                message = "Connection to Billing service is blocked.";
              } else {
                message = "The device doesn't have valid Play Store.";
              }
              zzb.zzj("BillingClient", message);
            }
          }
          // Reached when no service resolves, when the match is not the Play Store package, or
          // when binding is refused. client.a returns to 0 and the unavailable result is reported
          // synchronously.
          client.a = 0;
          zzb.zzi("BillingClient", "Billing service unavailable on device.");
          result = com.android.billingclient.api.d_2.c;
        }
        // Non-binding branches report on the calling thread, so setupListener can fire before
        // startConnection returns.
        setupCallback.onBillingSetupFinished(result);
      } else {
        return true;
      }
    } else {
      logError("初始化失败:mBillingClient==null");
    }
    return false;
  }

  /**
   * 是否可以使用
   */
  public boolean isClientReady() {
    // True only when billingClient is non-null and its a() returns true. queryInventory,
    // queryPurchases and consumeAsync use it as their gate.
    return !(billingClient == null || !billingClient.a());
  }

  /**
   * 查询商品信息
   */
  public void queryInventory(String skuType) {
    // Exceptions are caught and printed, and no listener is called for them. These include the
    // IllegalArgumentException for a type other than inapp or subs and a NullPointerException for
    // a null type.
    try {

      // A client that is not ready reports onQueryError and, unlike queryPurchases and
      // consumeAsync, does not start a connection.
      if (!isClientReady()) {
        logError(skuType + " [queryInventory] error: BillingClient is null or is not ready, try connect again!");

        if (queryListener != null) {
          queryListener.onQueryError();
        }
        return;
      }

      List<String> skuList = null;
      String querySkuType = null;
      if (skuType.equals("inapp")) {
        // The SKU list is copied, so later edits to inAppSkus or subsSkus do not change this
        // query's list.
        skuList = new ArrayList<>(inAppSkus);
        querySkuType = "inapp";
      } else if (skuType.equals("subs")) {
        skuList = new ArrayList<>(subsSkus);
        querySkuType = "subs";
      }

      com.android.billingclient.api.a_2 mclient = billingClient;
      if (querySkuType == null) {
        throw new IllegalArgumentException("SKU type must be set");
      }
      if (skuList == null) {
        throw new IllegalArgumentException("SKU list or SkuWithOffer list must be set");
      }
      SkuQuery params = new SkuQuery();
      params.skuType = querySkuType;
      params.skuList = skuList;
      // The handler keeps the current queryListener and the requested type, and also merges the
      // returned details into skuDetailsMap.
      SkuDetailsCallback handler = new QueryResponseHandler(queryListener, skuType);
      mclient.b(params, handler);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 处理订单
   */
  public static void handlePurchase(BillingManager manager, Purchase purchase) {
    // A null purchase only logs. Otherwise the acknowledgement check runs first, then the SKU loop
    // decides whether to consume.
    if (purchase != null) {

      manager.logDebug(purchase.toString());

      // optBoolean defaults to true, so purchase JSON without an acknowledged field is treated as
      // already acknowledged and not sent again.
      if (!purchase.c.optBoolean("acknowledged", true)) {
        String purchaseToken = purchase.d();
        if (purchaseToken == null) {
          throw new IllegalArgumentException("Purchase token must be set");
        }
        AcknowledgeRequest params = new AcknowledgeRequest();
        params.purchaseToken = purchaseToken;
        AcknowledgeResponseHandler acknowledgeResponseHandler = new AcknowledgeResponseHandler(manager, purchase);
        com.android.billingclient.api.a_2 billingClient = manager.billingClient;
        com.android.billingclient.api.c_2 result;
        // Each refusal branch calls the handler directly with its result. When g(...) returns
        // non-null, nothing more happens here and the response is left to the BillingCall and
        // TimeoutTask that were given the handler.
        if (!billingClient.a()) {
          result = com.android.billingclient.api.d_2.l;
          acknowledgeResponseHandler.onAcknowledgePurchaseResponse(result);
        } else if (TextUtils.isEmpty(params.purchaseToken)) {
          zzb.zzj("BillingClient", "Please provide a valid purchase token.");
          result = com.android.billingclient.api.d_2.i;
          acknowledgeResponseHandler.onAcknowledgePurchaseResponse(result);
        } else if (!billingClient.k) {
          result = com.android.billingclient.api.d_2.b;
          acknowledgeResponseHandler.onAcknowledgePurchaseResponse(result);
        } else if (billingClient.g(new BillingCall(billingClient, params, acknowledgeResponseHandler, 4), 30000L,
                new TimeoutTask(acknowledgeResponseHandler, 0), billingClient.c()) == null) {
          result = billingClient.e();
          acknowledgeResponseHandler.onAcknowledgePurchaseResponse(result);
        }
      } else {
        manager.logDebug("purchase is Acknowledged ");
      }

      // Each SKU of the purchase is classified. An id in both lists counts as in-app because
      // inAppSkus is checked first, and an id in neither list leaves skuType null and is skipped.
      for (String sku : purchase.e()) {

        String skuType = null;
        if (manager.inAppSkus != null && manager.inAppSkus.contains(sku)) {//内购商品
          skuType = "inapp";
        } else if (manager.subsSkus != null && manager.subsSkus.contains(sku)) {//订阅商品
          skuType = "subs";
        }

        // only the first in-app product is consumed, and only in debug mode
        if ("inapp".equals(skuType)) {
          if (SdkLog.debugMode) {
            // The retry flag is true, so a failed consume is scheduled once more through
            // DelayedConsumeTask.
            manager.consumeAsync(purchase.d(), true);
            return;
          }
        }
      }
    } else {
      manager.logDebug("purchase is null");
    }
  }

  /**
   * 查询订单
   */
  public final void queryPurchases(boolean needHistoryPurchase) {

    // Only in-app purchases are queried. needHistoryPurchase is passed on to
    // PurchasesQueryHandler.
    logDebug("[queryPurchases] inapp");
    if (!isClientReady()) {
      logError("[queryPurchases] error: BillingClient is null or is not ready, try connect again!");
      // No purchase callback runs on this path. The setup callback schedules queryPurchases(false)
      // again once setup reports code 0.
      startConnection();
    } else {
      com.android.billingclient.api.a_2 mclient = billingClient;
      PurchasesQueryHandler handler = new PurchasesQueryHandler(this, needHistoryPurchase);
      com.android.billingclient.api.c_2 responseCode;
      if (!mclient.a()) {
        responseCode = com.android.billingclient.api.d_2.l;
      } else if (TextUtils.isEmpty("inapp")) {
        zzb.zzj("BillingClient", "Please provide a valid product type.");
        responseCode = com.android.billingclient.api.d_2.g;
      } else {
        // A non-null return ends the method and leaves the response to the handler. A null return
        // reports e()'s result to the handler synchronously below.
        if (mclient.g(
                new BillingCall(mclient, "inapp", handler, 1),
                30000L,
                new TimeoutTask(handler, 1),
                mclient.c()
        ) != null) {
          return;
        }
        responseCode = mclient.e();
      }
      handler.onQueryPurchasesResponse(responseCode, zzu.zzk());
    }
  }

  /**
   * 查询内购商品
   */
  public void queryInAppSkus() {
    // A null or empty list only logs: no query runs and no listener is called.
    if (inAppSkus != null && inAppSkus.size() > 0) {
      queryInventory("inapp");
    } else {
      logError("Please set inAppSKUS config first!");
    }
  }

  /**
   * 查询订阅商品
   */
  public void querySubsSkus() {
    // Same rule as for in-app SKUs: a null or empty subsSkus skips the query with only a log.
    if (subsSkus != null && subsSkus.size() > 0) {
      queryInventory("subs");
    } else {
      logError("Please set subsSKUS config first!");
    }
  }

  /**
   * Inner class that reads the manager's listeners, verifier and store at the moment each update
   * arrives.
   */
  public final class PurchaseUpdateHandler implements PurchasesUpdatedCallback {

    /**
     * 完成购买回调
     */
    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.c_2 result, @Nullable List<Purchase> purchases) {
      // A missing listener only logs; storing, acknowledging and verifying still run.
      if (purchaseListener == null) {//购买监听接口
        logError("警告:接收到购买回调，但购买商品接口为Null，请设置购买接口。eg:setOnPurchaseFinishedListener()");
      }
      int responseCode = result.a;
      // Code 0 with a null list is not treated as success: it falls to the last branch and reports
      // onPurchaseFailed(0).
      if (responseCode == 0 && purchases != null) {//购买成功

        for (Purchase purchase : purchases) {

          try {
            // Every purchase is inserted with the current time before its state is checked, so
            // pending and other-state purchases are stored too. Insert failures are logged or
            // printed and do not stop the loop.
            if (purchaseStore.insertPurchase(purchase.a(), System.currentTimeMillis(), purchase)) {
              logDebug("onPurchasesUpdated BillingResponseCode.OK 插入购买订单成功");
            } else {
              logDebug("onPurchasesUpdated BillingResponseCode.OK 插入购买订单失败");
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          // Only states 1 and 2 reach a listener; any other state is stored and then ignored.
          // handlePurchase runs before onPurchaseCompleted, so the acknowledge request has already
          // been started or refused when the listener sees the purchase.
          if (purchase.b() == 1) {//购买成功
            //事务性处理
            handlePurchase(BillingManager.this, purchase);
            //本地设置购买成功的商品
            if (purchaseListener != null) {
              purchaseListener.onPurchaseCompleted(responseCode, purchase);
            }
            //服务端校验订单
            if (BillingManager.this.autoVerifier != null) {
              logDebug("onPurchaseCompleted -> AutoVerifyPurchase");
              BillingManager.this.autoVerifier.verifyPurchase(responseCode, purchase, null);
            }
          } else if (purchase.b() == 2) {//购买等待确认
            logDebug("[onPurchasePending] responseCode: " + responseCode);
            if (purchaseListener != null) {
              purchaseListener.onPurchasePending(responseCode, purchase);
            }
          }
        }
      } else if (responseCode == 1) {//用户取消
        if (purchaseListener != null) {
          purchaseListener.onPurchaseCanceled();
        }
      } else {//购买失败
        logError("[onPurchaseFailed] responseCode: " + responseCode);
        //购买失败时，查询没有交易确认的订单
        if (responseCode == 7) {
          // The re-query runs only for code 7 and only in debug mode, and onPurchaseFailed is
          // still reported afterwards.
          if (SdkLog.debugMode) {
            queryPurchases(false);
          }
        }
        if (purchaseListener != null) {
          purchaseListener.onPurchaseFailed(responseCode);
        }
      }
    }
  }

  /**
   * One instance is created per queryInventory call, holding the listener and product type current
   * at that time.
   */
  public final class QueryResponseHandler implements SkuDetailsCallback {

    public QueryResultListener listener;
    public String productType;

    public QueryResponseHandler(QueryResultListener listener, String productType) {
      this.listener = listener;
      this.productType = productType;
    }

    @Override
    public void onSkuDetailsResponse(com.android.billingclient.api.c_2 result, List<SkuDetails> skuDetailsList) {
      int responseCode = result.a;

      try {
        // The map is recreated if it was set to null. Entries are keyed by skuDetails.a() and the
        // first value for each id is kept, so a later query never replaces stored details.
        if (skuDetailsMap == null) {
          skuDetailsMap = new HashMap<>();
        }
        if (skuDetailsList != null) {
          for (SkuDetails skuDetails : skuDetailsList) {
            if (!skuDetailsMap.containsKey(skuDetails.a())) {
              skuDetailsMap.put(skuDetails.a(), skuDetails);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Details are cached before this check, so they are stored even when no listener is set.
      if (listener == null) {//购买监听接口
        logError("警告:接收到查询商品回调，但查询商品接口为Null，请设置购买接口。eg:setOnQueryFinishedListener()");
        return;
      }

      // Code 0 with a null list goes to onQueryFail, passing that null list.
      if (responseCode == 0 && skuDetailsList != null) {
        listener.onQuerySuccess(productType, skuDetailsList);
      } else {
        logDebug("[onQueryFail] responseCode: " + responseCode + "\n" + result.b);
        listener.onQueryFail(responseCode, productType, skuDetailsList);
      }
    }
  }

  /**
   * retryOnFail decides whether a failed consume, other than code 8, is scheduled again or
   * reported as a failure.
   */
  public final class ConsumeResponseHandler implements ConsumeCallback {

    public boolean retryOnFail;

    public ConsumeResponseHandler(boolean retryOnFail) {
      this.retryOnFail = retryOnFail;
    }

    @Override
    public void onConsumeResponse(com.android.billingclient.api.c_2 billingResult, String purchaseToken) {

      // A missing listener only logs; the store update below still runs.
      if (consumeListener == null) {
        logError("警告:接收到消耗商品回调，但消耗商品接口为Null，请设置消耗商品回调接口。eg:setOnConsumeFinishedListener()");
      }
      int responseCode = billingResult.a;
      logDebug("[onConsumeResponse] responseCode: " + responseCode);
      if (responseCode == 0) {
        //更新消耗状态
        try {
          // Consume status is keyed by purchase token. Store errors are swallowed, and
          // onConsumeSuccess is still called.
          if (purchaseStore.updateConsumeStatus(purchaseToken)) {
            logDebug("onConsumeResponse 更新消耗状态成功");
          } else {
            logDebug("onConsumeResponse 更新消耗状态失败");
          }
        } catch (Exception e) {
        }
        if (consumeListener != null) {
          consumeListener.onConsumeSuccess(purchaseToken);
        }
      } else {
        // On any failure the connection is restarted first if the client is not ready, and only
        // then is the code classified.
        if (!isClientReady()) {
          startConnection();
        }

        // Example: code 8 gives onRepeatConsume whatever retryOnFail is. Code 6 with retryOnFail
        // true schedules DelayedConsumeTask, which consumes again with the flag false, so a second
        // failure reaches onConsumeFail.
        if (responseCode == 8) {
          if (consumeListener != null) {
            consumeListener.onRepeatConsume(purchaseToken);
          }
        } else if (responseCode != 8 && retryOnFail) {
          logDebug("[consumeRetry] 3 seconds later try consume purchase again!");
          TaskRunner.Holder.instance.schedule(new DelayedConsumeTask(BillingManager.this, purchaseToken));
        } else {
          if (consumeListener != null) {
            consumeListener.onConsumeFail(responseCode, purchaseToken);
          }
        }
      }
    }
  }

  public void consumeAsync(String purchaseToken, boolean retryOnFail) {
    // When the client is not ready, this starts a connection and either schedules one retry or
    // reports code 204. The null-token check runs only on the ready path.
    if (!isClientReady()) {
      logError("[consumeAsync] error: BillingClient is null or is not ready, try connect again!");
      startConnection();
      if (retryOnFail) {
        logError("[consumeAsync] error: BillingClient is null or is not ready, 3 seconds later will consume again!");
        logDebug("[consumeRetry] 3 seconds later try consume purchase again!");
        TaskRunner.Holder.instance.schedule(new DelayedConsumeTask(this, purchaseToken));
      } else {
        if (consumeListener != null) {
          consumeListener.onConsumeFail(204, purchaseToken);
        }
      }
    } else {
      logDebug("[consumeAsync] purchaseToken: " + purchaseToken);
      if (purchaseToken == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      ConsumeRequest params = new ConsumeRequest();
      params.purchaseToken = purchaseToken;
      com.android.billingclient.api.a_2 client = billingClient;
      // A new handler per call carries retryOnFail. It runs synchronously below for a refusal;
      // otherwise it goes to the BillingCall and ConsumeTimeoutTask it was passed to.
      ConsumeResponseHandler consumeResponseHandler = new ConsumeResponseHandler(retryOnFail);
      com.android.billingclient.api.c_2 result;
      if (!client.a()) {
        result = com.android.billingclient.api.d_2.l;
      } else {
        if (client.g(
                new BillingCall(client, params, consumeResponseHandler, 3),
                30000L,
                new ConsumeTimeoutTask(consumeResponseHandler, params, 2),
                client.c()
        ) != null) {
          return;
        }
        result = client.e();
      }
      consumeResponseHandler.onConsumeResponse(result, params.purchaseToken);
    }
  }
}
