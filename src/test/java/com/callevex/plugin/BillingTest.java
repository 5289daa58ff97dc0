/*
 * Drives in-app billing end to end against a store service installed into the Robolectric app,
 * then checks the script events, the store's owned list, the order table and log lines. Later
 * tests call the billing manager's handlers, the purchase verifier and the order database
 * directly, without a store. The store and its products go in before start(), and its paid flag
 * decides whether a launched purchase completes. State lives in shared instances (BillingManager,
 * PurchaseVerifier, VerifyHelper, the order database helper), so several tests swap and restore
 * them or wait for the HttpClient thread before asserting.
 */
package com.callevex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import billing.BillingManager;
import billing.PurchaseRecord;
import billing.PurchaseVerifier;
import billing.VerifyHelper;
import common.SdkLog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c_2;
import com.android.vending.billing.PlayStoreBillingService;
import com.callevex.plugin.start.PlayStoreInstaller;

import org.json.JSONObject;
import org.junit.Test;

import storage.OrderDatabase;
import storage.OrderDbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingTest extends AppHarness {

    /**
     * Bind intent for the store's billing service; the failed-consume test removes and re-adds the
     * package manager's match for it to take the service away and bring it back.
     */
    private static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending");

    /**
     * Set by installStore; owned() and the history lookups read purchases back from it.
     */
    private PlayStoreBillingService store;

    /**
     * Must run before start(). Prices go in micros, so $0.99 becomes 0.99 × 1,000,000 = 990000.
     * With paid false the tests expect a launched purchase to end as a cancel.
     */
    private void installStore(boolean paid) throws Exception {
        store = PlayStoreInstaller.install(app);
        store.addProduct("gems_100", "inapp", "$0.99", 990000, "USD");
        store.addProduct("gems_500", "inapp", "$4.99", 4990000, "USD");
        store.addProduct("remove_ads", "inapp", "$2.99", 2990000, "USD");
        store.setPaid(paid);
    }

    /**
     * Launches, lets the main looper run, then opens the activities the launch started so the
     * store's purchase flow can finish.
     */
    private void buy(String sku) throws Exception {
        Plugin.launchPurchase(sku);
        idle();
        openStarted();
    }

    /**
     * Product ids the store lists as owned inapp items; a consumed purchase drops out of this
     * list, while a non-consumable stays in it.
     */
    private List<String> owned() {
        return store.getPurchases(3, app.getPackageName(), "inapp").getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }

    @Test
    public void setupSendsBillingSetupAndSkuDetails() throws Exception {
        installStore(false);
        start();
        // The skuDetails payload must list all three products in the order installStore added
        // them, with priceMicros as plain numbers.
        assertTrue(script().contains(event("billingSetup", "true")));
        assertTrue(script().contains(event("skuDetails",
                "[{\"sku\":\"gems_100\",\"price\":\"$0.99\",\"priceMicros\":990000},"
                        + "{\"sku\":\"gems_500\",\"price\":\"$4.99\",\"priceMicros\":4990000},"
                        + "{\"sku\":\"remove_ads\",\"price\":\"$2.99\",\"priceMicros\":2990000}]")));
    }

    @Test
    public void querySkuDetailsSendsThemAgain() throws Exception {
        installStore(false);
        start();
        // Counted after start(), so the single line the query adds sits at index before.
        int before = script().size();
        Plugin.querySkuDetails("");
        List<String> lines = script();
        assertEquals(before + 1, lines.size());
        assertTrue(lines.get(before).startsWith("cc.systemEvent.emit('skuDetails', '[{\"sku\":\"gems_100\""));
    }

    @Test
    public void withoutPlayStoreNothingCrashesAndPurchasesAreIgnored() {
        start();
        Plugin.launchPurchase("gems_100");
        // With no store installed, the launch must emit no script line and start no activity.
        assertTrue(script().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unpaidPurchaseEndsAsCancel() throws Exception {
        installStore(false);
        start();
        buy("gems_100");
        // The unpaid purchase logs update code 1, so no success event is sent and nothing becomes
        // owned.
        assertTrue(logged("Cocos", "onPurchasesUpdated 1"));
        assertFalse(script().contains(event("purchaseSuccess", "gems_100")));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void paidConsumableIsStoredAcknowledgedConsumedAndVerified() throws Exception {
        installStore(true);
        start();
        // Turned on before buying, because the request line asserted below is an SDK log line.
        SdkLog.logEnabled = true;
        buy("gems_100");

        assertTrue(script().contains(event("purchaseSuccess", "gems_100")));
        // An empty owned list shows the consumable was consumed, so its token is taken from the
        // purchase history list instead.
        assertTrue(owned().isEmpty());
        String data = store.getPurchaseHistory(3, app.getPackageName(), "inapp")
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0);
        String token = new JSONObject(data).getString("purchaseToken");
        // The order row for that token must show acknowledge and consume status 1, the raw
        // purchase JSON and the sku type.
        SQLiteDatabase db = OrderDbHelper.Holder.instance.getReadableDatabase();
        try (Cursor row = db.rawQuery("SELECT __acknowledge_status, __consume_status, __googlepurchase, __skutype"
                + " FROM order_table WHERE __purchasetoken = ?", new String[]{token})) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
            assertEquals(1, row.getInt(1));
            assertEquals("gems_100", new JSONObject(row.getString(2)).getString("productId"));
            assertEquals("inapp", row.getString(3));
        }
        // The verify request carries the orderId; joining the HttpClient thread lets the send
        // finish and log before its failure line is checked.
        assertTrue(logged("SDK_Northwind_VerifyHelper", "--- send request: {\"orderId\""));
        joinHttpClient();
        assertTrue(logged("SDK_Northwind_VerifyPurchase", "[send] request failed"));
    }

    @Test
    public void nonConsumableStaysOwnedAndBuyingItAgainReportsIt() throws Exception {
        installStore(true);
        start();
        buy("remove_ads");
        assertTrue(script().contains(event("purchaseSuccess", "remove_ads")));
        // A non-consumable is not consumed, so it stays the one owned item.
        assertEquals(Collections.singletonList("remove_ads"), owned());

        // Buying it again must log update code 7 and emit purchaseHistory for the owned item.
        Plugin.launchPurchase("remove_ads");
        idle();
        assertTrue(logged("Cocos", "onPurchasesUpdated 7"));
        assertTrue(script().contains(event("purchaseHistory", "remove_ads")));
    }

    @Test
    public void emptyOrUnknownIdEndsInError() throws Exception {
        installStore(true);
        start();
        Plugin.launchPurchase("");
        Plugin.launchPurchase("unknown");
        idle();
        // The empty id and the unknown id each log code -3 once, for a count of 2, and neither
        // starts the purchase activity.
        assertEquals(2, logCount("Cocos", "onPurchasesUpdated -3"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ownedPurchasesComeBackAsHistoryAtTheNextStart() throws Exception {
        installStore(true);
        start();
        buy("remove_ads");

        // Both are cleared before the second start(); after it, the still-owned remove_ads must
        // come back as a purchaseHistory event and from queryPurchaseHistory().
        BillingManager.instance.billingClient = null;
        Plugin.api = null;
        start();
        assertTrue(script().contains(event("purchaseHistory", "remove_ads")));
        assertEquals("remove_ads", Plugin.queryPurchaseHistory());
    }

    @Test
    public void failedConsumeIsKeptAndRetriedAtTheNextSetup() throws Exception {
        installStore(true);
        start();
        // Kept so the same service can be registered again after it is taken away below.
        ResolveInfo service = app.getPackageManager().queryIntentServices(BIND, 0).get(0);
        Plugin.launchPurchase("gems_100");
        idle();
        // The store goes away before the purchase comes back, so its consume fails.
        shadowOf(app.getPackageManager()).setResolveInfosForIntent(BIND, new ArrayList<ResolveInfo>());
        // The disconnect is reported by hand after the service is unregistered and before the
        // started purchase activity is opened.
        BillingManager.instance.billingClient.g.onServiceDisconnected(null);
        openStarted();
        // 3000 ms matches the retry delay the consume-code test shows; after it the failure must
        // be saved under the sku in the consumeFailedPrefs file, and the item must still be owned.
        advance(3000);
        SharedPreferences failed = app.getSharedPreferences(".consumeFailedPrefs", Context.MODE_PRIVATE);
        assertNotNull(failed.getString("gems_100", null));
        assertEquals(Collections.singletonList("gems_100"), owned());

        // With the service back, a new connection must consume the saved item and empty the owned
        // list.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(BIND, service);
        BillingManager.instance.startConnection();
        idle();
        assertTrue(owned().isEmpty());
        // Polls because the prefs entry may still be there when idle() returns; 100 tries of 20 ms
        // bound the wait at 2 seconds.
        for (int i = 0; i < 100 && !failed.getAll().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(failed.getAll().isEmpty());
    }

    // The rules the purchase jobs rest on.

    static class Recorder implements BillingManager.PurchaseListener, BillingManager.ConsumeResultListener {
        /**
         * Each callback appends one string, so a single list shows both which callbacks ran and in
         * what order.
         */
        final List<String> calls = new ArrayList<>();

        public void onPurchaseCompleted(int code, Purchase purchase) {
            calls.add("completed " + code);
        }

        public void onPurchasePending(int code, Purchase purchase) {
            calls.add("pending " + code);
        }

        public void onPurchaseFailed(int code) {
            calls.add("failed " + code);
        }

        public void onPurchaseCanceled() {
            calls.add("canceled");
        }

        public void onPurchaseError(String error) {
            calls.add("error");
        }

        public void onConsumeSuccess(String token) {
            calls.add("consumed " + token);
        }

        public void onConsumeFail(int code, String token) {
            calls.add("consume failed " + code + " " + token);
        }

        public void onRepeatConsume(String token) {
            calls.add("repeat " + token);
        }
    }

    @Test
    public void purchaseUpdateCodesReachTheirCallbacks() {
        BillingManager manager = BillingManager.instance;
        Recorder recorder = new Recorder();
        manager.purchaseListener = recorder;
        BillingManager.PurchaseUpdateHandler handler = manager.new PurchaseUpdateHandler();
        // Purchases are null in all three calls; code 1 must reach onPurchaseCanceled, while 7 and
        // even 0 must reach onPurchaseFailed with their code.
        handler.onPurchasesUpdated(new c_2(1, ""), null);
        handler.onPurchasesUpdated(new c_2(7, ""), null);
        handler.onPurchasesUpdated(new c_2(0, ""), null);
        assertEquals(Arrays.asList("canceled", "failed 7", "failed 0"), recorder.calls);
    }

    @Test
    public void consumeCodesRepeatFailOrRetryOnce() {
        BillingManager manager = BillingManager.instance;
        Recorder recorder = new Recorder();
        manager.consumeListener = recorder;
        // The handler flag decides whether a failed consume may retry: code 8 reports a repeat at
        // once, code 6 without the flag fails at once, and code 6 with the flag reports nothing
        // yet.
        manager.new ConsumeResponseHandler(true).onConsumeResponse(new c_2(8, ""), "t8");
        manager.new ConsumeResponseHandler(false).onConsumeResponse(new c_2(6, ""), "t6");
        manager.new ConsumeResponseHandler(true).onConsumeResponse(new c_2(6, ""), "retried");
        assertEquals(Arrays.asList("repeat t8", "consume failed 6 t6"), recorder.calls);
        // 3 seconds later the retry finds no client and reports 204, with no further retry.
        advance(3000);
        advance(3000);
        assertEquals(Arrays.asList("repeat t8", "consume failed 6 t6", "consume failed 204 retried"), recorder.calls);
    }

    /**
     * A random id per call gives each purchase a distinct orderId and token, so inserts and queued
     * orders from one test never share keys.
     */
    private static Purchase purchase(String sku) throws Exception {
        String id = UUID.randomUUID().toString();
        return new Purchase(new JSONObject().put("orderId", "GPA." + id).put("productId", sku)
                .put("purchaseToken", "token-" + id).put("purchaseTime", 1L).toString(), "signature");
    }

    /**
     * Priced at $0.99, or 990000 micros; the verifier tests put it in skuDetailsMap under its
     * product id.
     */
    private static SkuDetails details(String sku) throws Exception {
        return new SkuDetails(new JSONObject().put("productId", sku).put("type", "inapp").put("price", "$0.99")
                .put("price_amount_micros", 990000).put("price_currency_code", "USD").toString());
    }

    @Test
    public void verifierRetriesOnceWhileDetailsAreMissing() throws Exception {
        PurchaseVerifier verifier = PurchaseVerifier.instance;
        Purchase purchase = purchase("gems_100");
        // No details exist for gems_100 yet; the two calls and their retries within 6000 ms must
        // log the retry line exactly three times.
        verifier.verifyPurchase(0, purchase, null);
        verifier.verifyPurchase(0, purchase, null);
        advance(6000);
        assertEquals(3, logCount("SDK_Northwind_VerifyPurchase", "3 seconds later will try verify"));

        // Details for another sku do not help: with only gems_500 present, the call must log the
        // missing detail and leave verifying false.
        BillingManager.instance.skuDetailsMap.put("gems_500", details("gems_500"));
        verifier.verifyPurchase(0, purchase, null);
        assertFalse(verifier.verifying);
        assertTrue(logged("SDK_Northwind_VerifyPurchase", "can not find the skuDetail"));
        joinHttpClient();
    }

    @Test
    public void verifierKeepsFiftyCharactersOfExtraData() throws Exception {
        BillingManager.instance.skuDetailsMap.put("gems_100", details("gems_100"));
        // 52 characters, five runs of 0 to 9 plus 01, so the queued order keeps the first 50; the
        // 5-character value below is kept whole.
        String extra = "0123456789012345678901234567890123456789012345678901";
        PurchaseVerifier.instance.verifyPurchase(0, purchase("gems_100"), extra);
        // Index 0 is expected to hold the order from the call just made.
        assertEquals(extra.substring(0, 50), VerifyHelper.instance.pendingOrders.get(0).extraData);
        PurchaseVerifier.instance.verifyPurchase(0, purchase("gems_100"), "short");
        assertEquals("short", VerifyHelper.instance.pendingOrders.get(0).extraData);
        joinHttpClient();
    }

    @Test
    public void orderDatabaseFindsAndUpdatesOrders() throws Exception {
        // The shared helper is swapped for a fresh one and restored in finally, so other tests
        // keep reading the helper they had.
        OrderDbHelper previous = OrderDatabase.dbHelper;
        OrderDbHelper helper = new OrderDbHelper(app);
        OrderDatabase.dbHelper = helper;
        try {
            OrderDatabase orders = new OrderDatabase();
            Purchase purchase = purchase("gems_100");
            // Insert must succeed, after which the order is found by id while an unknown id is
            // not.
            assertTrue(orders.insertPurchase(purchase.getOrderId(), 5L, purchase));
            assertTrue(orders.queryOrderExists(purchase.getOrderId()));
            assertFalse(orders.queryOrderExists("GPA.unknown"));

            PurchaseRecord record = new PurchaseRecord();
            record.orderId = purchase.getOrderId();
            record.sku = "gems_100";
            // Acknowledge status and ver params are updated by orderId, consume status by purchase
            // token, and each update must return true.
            assertTrue(orders.updateAcknowledgeStatus(purchase.getOrderId()));
            assertTrue(orders.updateConsumeStatus(purchase.getPurchaseToken()));
            assertTrue(orders.updateVerParams(purchase.getOrderId(), "inapp", record));
            try (Cursor row = helper.getReadableDatabase().rawQuery("SELECT __acknowledge_status, __consume_status,"
                    + " __skutype, __googlepurchase FROM order_table WHERE __orderid = ?",
                    new String[]{purchase.getOrderId()})) {
                assertTrue(row.moveToFirst());
                assertEquals(1, row.getInt(0));
                assertEquals(1, row.getInt(1));
                assertEquals("inapp", row.getString(2));
                assertEquals("gems_100", new JSONObject(row.getString(3)).getString("productId"));
            }
        } finally {
            OrderDatabase.dbHelper = previous;
        }
    }

    /**
     * Waits up to 10 s for each thread named HttpClient, so the verify request's log lines are
     * written before the test reads them.
     */
    private static void joinHttpClient() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("HttpClient")) {
                thread.join(10000);
            }
        }
    }
}
