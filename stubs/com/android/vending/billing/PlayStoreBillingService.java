/*
 * Stand-in for the Play Store's billing service, which is not on this device: the binder that
 * com.android.vending.billing.InAppBillingService.BIND answers with once the start or a test has
 * installed it. It keeps the products, the owned purchases and the purchase history in memory.
 * Nothing is paid unless a test calls setPaid(true): until then every buy ends as USER_CANCELED.
 * A buy's answer is a broadcast PendingIntent carrying the PURCHASES_UPDATED result, which
 * ProxyBillingActivity sends.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStoreBillingService extends Binder implements IInAppBillingService {

    private static final int MAX_API_VERSION = 17;

    private final Context context;
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** Owned, unconsumed purchases by SKU. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    /** The latest purchase of each SKU. */
    private final Map<String, JSONObject> history = new LinkedHashMap<>();
    private boolean paid;
    private int orderCount;

    public PlayStoreBillingService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addProduct(String sku, String type, String price, long priceMicros, String currency)
            throws JSONException {
        products.put(sku, new JSONObject()
                .put("productId", sku)
                .put("type", type)
                .put("price", price)
                .put("price_amount_micros", priceMicros)
                .put("price_currency_code", currency)
                .put("title", sku));
    }

    /** Only a test's own call makes buys paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        boolean knownType = "inapp".equals(type) || "subs".equals(type);
        return knownType && apiVersion >= 3 && apiVersion <= MAX_API_VERSION ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (String sku : skus != null ? skus : new ArrayList<String>()) {
            JSONObject product = products.get(sku);
            if (product != null && type.equals(product.optString("type"))) {
                details.add(product.toString());
            }
        }
        Bundle answer = answer(0, "");
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            Bundle extraParams) {
        JSONObject product = products.get(sku);
        if (product == null || !product.optString("type").equals(type)) {
            return answer(4, "Item is not available for purchase.");
        }
        if (owned.containsKey(sku)) {
            return answer(7, "Item is already owned.");
        }
        Intent result = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(packageName);
        // Unlike the Play Store, which records a purchase only after the user finishes its
        // purchase screen, this stub makes a paid purchase owned and puts it in the history here,
        // when the buy intent is created, whether or not that intent is ever sent.
        if (paid) {
            JSONObject purchase = purchase(packageName, sku);
            owned.put(sku, purchase);
            history.put(sku, purchase);
            result.putExtra("RESPONSE_CODE", 0).putExtras(lists(Collections.singletonList(purchase)));
        } else {
            result.putExtra("RESPONSE_CODE", 1).putExtra("DEBUG_MESSAGE", "The user canceled the purchase.");
        }
        Bundle answer = answer(0, "");
        answer.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(context, ++orderCount, result,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type) {
        // The Play Store can split owned purchases over pages joined by INAPP_CONTINUATION_TOKEN;
        // this stub puts every match in one answer and sets no token.
        return purchases(owned, type);
    }

    @Override
    public synchronized Bundle getPurchaseHistory(int apiVersion, String packageName, String type) {
        return purchases(history, type);
    }

    @Override
    public synchronized Bundle consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        String sku = ownedSku(purchaseToken);
        if (sku == null) {
            return answer(8, "Item is not owned by the user.");
        }
        owned.remove(sku);
        return answer(0, "");
    }

    @Override
    public synchronized Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken) {
        String sku = ownedSku(purchaseToken);
        if (sku == null) {
            return answer(8, "Item is not owned by the user.");
        }
        try {
            owned.get(sku).put("acknowledged", true);
        } catch (JSONException e) {
            return answer(6, e.getMessage());
        }
        return answer(0, "");
    }

    private String ownedSku(String purchaseToken) {
        for (Map.Entry<String, JSONObject> entry : owned.entrySet()) {
            if (entry.getValue().optString("purchaseToken").equals(purchaseToken)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private JSONObject purchase(String packageName, String sku) {
        try {
            return new JSONObject()
                    .put("orderId", String.format(Locale.ROOT, "GPA.%04d-%04d", orderCount / 10000, orderCount % 10000))
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Bundle purchases(Map<String, JSONObject> source, String type) {
        ArrayList<JSONObject> found = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : source.entrySet()) {
            JSONObject product = products.get(entry.getKey());
            if (product != null && type.equals(product.optString("type"))) {
                found.add(entry.getValue());
            }
        }
        Bundle answer = answer(0, "");
        answer.putAll(lists(found));
        return answer;
    }

    private static Bundle lists(List<JSONObject> purchases) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : purchases) {
            skus.add(purchase.optString("productId"));
            data.add(purchase.toString());
            signatures.add(sign(purchase.toString()));
        }
        Bundle lists = new Bundle();
        lists.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        lists.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        lists.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return lists;
    }

    /** The store signs with a key that is not here; a digest of the data takes its place. */
    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle answer(int responseCode, String debugMessage) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        answer.putString("DEBUG_MESSAGE", debugMessage);
        return answer;
    }
}
