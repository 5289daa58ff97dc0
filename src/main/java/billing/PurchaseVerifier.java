/*
 * Sends a Google Play purchase to a server for verification after pairing it with product details
 * cached in BillingManager. When no detail matches and the cache is empty, it reconnects,
 * re-queries both product kinds and schedules a retry of itself through TaskRunner, and the shared
 * verifying flag keeps retries from stacking. A filled cache that lacks the product ends the
 * attempt. Once a detail is found, it builds a PurchaseRecord, keeps it in VerifyHelper's pending
 * list, saves it through OrderDatabase if the order id is new, updates that row, then posts a
 * signed request.
 */
package billing;

import android.text.TextUtils;

import common.AppInfo;
import common.SdkLog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import network.HttpClient;

import tasks.TaskRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public final class PurchaseVerifier {

    public VerifyHelper verifyHelper = VerifyHelper.instance;

    /**
     * Set when a retry is scheduled and cleared only when a detail is found or the cache is filled
     * without the product; while it is true, a miss schedules nothing.
     */
    public boolean verifying = false;

    public static final PurchaseVerifier instance = new PurchaseVerifier();

    public final void verifyPurchase(int purchaseCode, final Purchase purchase, final String extraData) {

        SkuDetails skuDetail = null;
        // Keeps the first sku that has a detail; with skus [a, b] and only b cached, b's detail is
        // used. A lookup that throws counts as a miss.
        for (String sku : purchase.getSkus()) {
            HashMap<String, SkuDetails> map = BillingManager.instance.skuDetailsMap;
            if (map != null) {
                try{
                    skuDetail = map.get(sku);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (skuDetail != null) {
                break;
            }
        }
        if (skuDetail == null) {
            BillingManager manager = BillingManager.instance;
            // A non-empty cache lacking this product ends the attempt with only a log line, and no
            // retry is scheduled.
            if (manager.skuDetailsMap != null && !manager.skuDetailsMap.isEmpty()){
                verifying = false;
                SdkLog.debug("SDK_Northwind_VerifyPurchase", "[send] can not find the skuDetail of this order["
                         + purchase.getPurchaseToken() + "] - sku[" +
                        purchase.getSkus().toString() + "]");
            }else {
                // Both queries run only if startConnection returns true; the retry below is
                // scheduled either way.
                if(manager.startConnection()) {
                    manager.queryInAppSkus();
                    manager.querySubsSkus();
                }
                SdkLog.debug("SDK_Northwind_VerifyPurchase", "[send] skuDetail is null, 3 seconds later will try verify of this order["
                        + purchase.getPurchaseToken() + "] - sku[" +
                        purchase.getSkus().toString() + "] again");
                // The retry re-enters with the same arguments while verifying is still true, so
                // that pass cannot schedule another retry.
                if (!verifying) {
                    verifying = true;
                    TaskRunner.Holder.instance.schedule(new Runnable() {
                        @Override
                        public void run() {
                            verifyPurchase(purchaseCode, purchase, extraData);
                        }
                    });
                }
            }
            return;
        }

        verifying = false;
        // accountId carries the detail's type and productType its sku; accountId is later compared
        // with "inapp" and "subs" to choose the request key and URL.
        String accountId   = skuDetail.getType();
        String productType = skuDetail.getSku();

        // Record fields are reused for pricing: productType gets the price text, expireTime the
        // micros amount and remark the currency code, and the request and getGooglePurchaseJson
        // read them back that way.
        String price = skuDetail.b.optString("price");
        long priceAmountMicros = skuDetail.b.optLong("price_amount_micros");
        String priceCurrencyCode = skuDetail.b.optString("price_currency_code");

        // map Purchase data
        String orderId        = purchase.getOrderId();
        String purchaseToken  = purchase.getPurchaseToken();
        long   purchaseTime   = purchase.getPurchaseTime();
        // verify order status
        VerifyHelper helper = verifyHelper;
        helper.log("[verifyPurchase] 发起订单验证purchaseCode: " + purchaseCode);
        // Clearing or replacing the list first leaves this record as its only entry after the add
        // below.
        ArrayList<PurchaseRecord> orders = helper.pendingOrders;
        if (orders != null && orders.size() != 0) {
            helper.pendingOrders.clear();
        } else {
            helper.pendingOrders = new ArrayList<>();
        }
        PurchaseRecord record = new PurchaseRecord();
        record.accountId = accountId;
        record.productType = price;
        record.expireTime = priceAmountMicros;
        record.remark = priceCurrencyCode;
        record.sku = productType;
        record.orderId = orderId;
        record.signature = ((AppInfo) null).packageName;
        record.purchaseTime = purchaseTime;
        record.purchaseToken = purchaseToken;
        record.purchaseState = purchaseCode;
        record.developerPayload = helper.dateFormat.format(new Date());
        record.consumeState = SdkLog.debugMode ? 1 : 0;
        // 扩展信息最多保留 50 个字符
        if (!TextUtils.isEmpty(extraData)) {
            if (extraData.length() > 50) {
                record.extraData = extraData.substring(0, 50);
            } else {
                record.extraData = extraData;
            }
        }
        helper.pendingOrders.add(record);
        try {
            // The local row is written only for a new order id. Errors here are swallowed so the
            // request still goes out, and queryOrderExists returns false on its own errors, which
            // leads to a save attempt.
            if (!helper.dbAdapter.queryOrderExists(record.orderId)) {
                helper.log("本地不存在此订单id，需要保存记录");
                helper.saveUnverifiedOrder(record);
            }
        } catch (Exception e) {
        }
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("orderId", record.orderId);
            requestJson.put("packageName", record.signature);
            requestJson.put("purchaseTime", record.purchaseTime);
            requestJson.put("purchaseToken", record.purchaseToken);
            requestJson.put("inapp".equals(record.accountId) ? "productId" : "subscriptionId", record.sku);
            requestJson.put("billingResponse", record.purchaseState);
            requestJson.put("localTime", record.developerPayload);
            requestJson.put("expandInfo", record.extraData);
            requestJson.put("appVersion", ((AppInfo) null).versionName);
            requestJson.put("sdkVersion", "5.1.2");
            requestJson.put("price", record.productType);
            requestJson.put("priceAmountMicros", record.expireTime);
            requestJson.put("priceCurrencyCode", record.remark);
            requestJson.put("platform", ((AppInfo) null).platform);
            requestJson.put("gaid", ((AppInfo) null).gaid);
            requestJson.put("appsflyerId", ((AppInfo) null).appsFlyerId);
            String adjustId;
            // The adid is fetched by reflection; if that call throws, an empty string is sent.
            try {
                adjustId = (String) SdkLog.invokeStaticMethod("com.adjust.sdk.Adjust", "getAdid", null, null);
            } catch (Exception e) {
                SdkLog.error("Reflection", e.getLocalizedMessage().toString());
                adjustId = "";
            }
            requestJson.put("adjustId", adjustId);
            requestJson.put("zenratraId", "");
            requestJson.put("osv", ((AppInfo) null).osVersion);
            requestJson.put("model", ((AppInfo) null).model);
            requestJson.put("language", ((AppInfo) null).language);
            requestJson.put("country", ((AppInfo) null).country);
            String requestBody = requestJson.toString();
            helper.log("--- send request: " + requestBody);
            // The posted body is only the JSON holding what SdkLog.sign returns for the request
            // text.
            String sign = SdkLog.sign(requestBody);
            JSONObject signJson = new JSONObject();
            signJson.put("sign", sign);
            // The stored row gets the Google purchase JSON and sku type before sending; a failure
            // is printed and does not stop the post.
            try {
                helper.log(helper.dbAdapter.updateVerParams(record.orderId, record.accountId, record) ? "send 更新订单信息成功"
                        : "send 更新订单信息失败");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String requestUrl = "https://api.example/iap/purchase/google/submit";
            // "subs" picks the subscription endpoint; every other type uses the purchase endpoint.
            if ("subs".equals(record.accountId)) {
                requestUrl = "https://api.example/iap/subscribe/google/submit";
            }
            helper.log("[send] requestUrl==>" + requestUrl);
            HttpClient.post(requestUrl, signJson.toString(), new SdkLog());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
