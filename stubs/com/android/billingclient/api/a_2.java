/*
 * Stand-in for the Play Billing library's BillingClient implementation, under the names the app
 * calls. It talks to the store's billing service over the connection that BillingManager binds;
 * each call runs at once on the caller's thread and its answer reaches the callback through the
 * main thread's handler, so the timeouts the callers pass never come due.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.internal.play_billing.zzb;

import billingkit.BillingServiceConnection;
import billingkit.BroadcastManager;
import billingkit.PurchasesUpdatedCallback;
import billingkit.SkuDetailsCallback;
import billingkit.SkuQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONException;

public class a_2 {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** The library version sent to the store. */
    public final String b = "5.0.0";
    public final Handler c = new Handler(Looper.getMainLooper());
    public final BroadcastManager d;
    public final Context e;
    /** The store's billing service, while connected. */
    public IInAppBillingService f;
    public BillingServiceConnection g;
    /** What the connected store supports: h subscriptions, j extra params (API 6), k acknowledge and
     * pending purchases (API 9), m offer tokens (API 12), n SKU package names (API 15), o multi-item
     * purchases (API 16), p product details (API 17); q and s pending subscriptions, t alternative billing. */
    public boolean h, j, k, m, n, o, p, q, s, t;
    /** Pending purchases are enabled. */
    public boolean r;

    public a_2(boolean enablePendingPurchases, Context context, PurchasesUpdatedCallback listener) {
        e = context.getApplicationContext();
        d = new BroadcastManager(e, listener);
        r = enablePendingPurchases;
    }

    /** Ready: connected to the store's service. */
    public boolean a() {
        return a == 2 && f != null && g != null;
    }

    /** Queries the SKU details of params.skuList. */
    public void b(final SkuQuery params, final SkuDetailsCallback callback) {
        if (!a()) {
            callback.onSkuDetailsResponse(d_2.l, null);
            return;
        }
        g(() -> {
            Bundle skus = new Bundle();
            skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(params.skuList));
            Bundle answer = f.getSkuDetails(3, e.getPackageName(), params.skuType, skus);
            c_2 result = zzb.zzg(answer, "BillingClient");
            List<SkuDetails> details = new ArrayList<>();
            ArrayList<String> list = answer == null ? null : answer.getStringArrayList("DETAILS_LIST");
            if (list != null) {
                for (String json : list) {
                    try {
                        details.add(new SkuDetails(json));
                    } catch (JSONException ex) {
                        zzb.zzj("BillingClient", "Got a JSON exception trying to decode SkuDetails.");
                    }
                }
            }
            c.post(() -> callback.onSkuDetailsResponse(result, result.a == 0 ? details : null));
            return null;
        }, 30000L, null, c);
    }

    public Handler c() {
        return c;
    }

    /** Reports a purchase flow that ended before the store's screen to the purchases listener. */
    public void d(final c_2 result) {
        c.post(() -> d.receiver.listener.onPurchasesUpdated(result, null));
    }

    /** The result of a call that could not be made. */
    public c_2 e() {
        return a == 0 || a == 3 ? d_2.l : d_2.a;
    }

    /** Runs the call; null only when it could not be started. */
    public Future<?> g(Callable<?> call, long timeoutMillis, Runnable onTimeout, Handler handler) {
        if (f == null) {
            return null;
        }
        FutureTask<?> task = new FutureTask<>(call);
        task.run();
        return task;
    }
}
