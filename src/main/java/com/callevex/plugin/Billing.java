/*
 * Wraps a shared BillingManager so that a host Activity can query, buy, consume and review in-app
 * products from Google Play, and passes results back to that Activity through five nested listener
 * interfaces it must implement. The constructor records device and app details in AppInfo, links
 * the order database and verifier, registers this object as all five BillingManager listeners and
 * starts the billing connection once. purchase checks the requested sku against the details cached
 * by the manager, builds a launch bundle, asks the billing client for a buy intent on a bounded
 * future, and starts ProxyBillingActivity with that intent. Callbacks from the manager are turned
 * into plain response codes and lists for the Activity.
 */
package com.callevex.plugin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import common.AppInfo;
import common.BuyIntentBundleCallable;
import common.QueryCallable;
import common.SdkLog;
import common.TimeoutRunnable;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;

import billing.BillingManager;
import billing.EmptyBillingListener;
import billing.PurchaseHistoryHandler;
import billing.PurchaseRecord;
import billing.PurchaseVerifier;
import billing.VerifyHelper;

import storage.OrderDatabase;
import storage.OrderDbHelper;

import services.PlayServices;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implements the five BillingManager listener interfaces. The constructor assigns this object to
 * all of them on the singleton manager, so only the most recently constructed Billing receives
 * callbacks.
 */
class Billing implements
        BillingManager.ConsumeResultListener,
        BillingManager.PurchaseListener,
        BillingManager.PurchaseHistoryListener,
        BillingManager.SetupListener,
        BillingManager.QueryResultListener {
    /**
     * Activity that owns this helper and receives its results. purchase launches
     * ProxyBillingActivity from it and reads its launching intent for a proxy package extra.
     */
    private Activity activity;
    /**
     * Same object as BillingManager.instance, so state such as skuDetailsMap and billingClient is
     * shared with every other user of that singleton.
     */
    private BillingManager googleBillingUtil;
    /**
     * Same instance as PurchaseVerifier.instance. The constructor also installs it as the
     * manager's autoVerifier.
     */
    private PurchaseVerifier verifyPurchaseUtil;
    /**
     * All five listener fields point at the constructor's Activity, cast to each interface.
     */
    private OnPurchasesUpdateListener onPurchasesUpdateListener;
    private onPurchaseHistoryListener onPurchaseHistoryListener;
    private OnConsumeListener onConsumeListener;
    private OnBillingSetupFinishListener onBillingSetupFinishListener;
    private OnSkuDetailsListener onSkuDetailsListener;

    public Billing(Activity mActivity) {
        activity = mActivity;

        // 回调的用于返回结果的接口
        onPurchasesUpdateListener = (OnPurchasesUpdateListener) mActivity;
        // Each cast throws ClassCastException during construction if the Activity does not
        // implement that interface, so the host must implement all five before creating a Billing.
        onConsumeListener = (OnConsumeListener) mActivity;
        onBillingSetupFinishListener = (OnBillingSetupFinishListener) mActivity;
        onSkuDetailsListener = (OnSkuDetailsListener) mActivity;
        onPurchaseHistoryListener = (onPurchaseHistoryListener) mActivity;

        PurchaseVerifier verifier = PurchaseVerifier.instance;
        VerifyHelper verifyHelper = verifier.verifyHelper;
        // Stays empty when the reflective lookup below throws.
        String appsFlyerId = "";

        // 记录设备与应用信息
        AppInfo.platform = "1";
        // AppInfo fields are static, so these values are process-wide and each new Billing
        // overwrites them. The locale is read only here and does not follow later locale changes.
        AppInfo.language = Locale.getDefault().getLanguage();
        AppInfo.country = Locale.getDefault().getCountry();
        AppInfo.osVersion = Build.VERSION.RELEASE;
        AppInfo.model = Build.MODEL;
        AppInfo.packageName = mActivity.getPackageName();
        String versionName;
        try {
            // A missing package entry or any other failure leaves versionName empty instead of
            // aborting construction.
            versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }
        AppInfo.versionName = versionName;

        // 通过反射获取AppsFlyer的设备ID
        try {
            // The SDK class and its getAppsFlyerUID(Context) method are reached only by name. If
            // either is absent, the exception is caught below and only logged.
            Object appsFlyerLib = SdkLog.invokeStaticMethod("com.appsflyer.AppsFlyerLib", "getInstance", null, null);
            Class[] parameterTypes = {Context.class};
            Object[] arguments = {mActivity};
            Method method = appsFlyerLib.getClass().getMethod("getAppsFlyerUID", parameterTypes);
            appsFlyerId = (String) (method != null ? method.invoke(appsFlyerLib, arguments) : null);
        } catch (Exception e) {
            SdkLog.error("Reflection", e.getLocalizedMessage().toString());
        }
        AppInfo.appsFlyerId = appsFlyerId;

        // Only the first caller's application context is kept. The application context is used
        // because it outlives any single Activity.
        if (OrderDbHelper.context == null) {
            OrderDbHelper.context = mActivity.getApplicationContext();
        }
        // Links the database holder singletons so that the verifier's dbAdapter and, further down,
        // the manager's purchaseStore both use OrderDatabase.Holder.instance.
        OrderDatabase.dbHelper = OrderDbHelper.Holder.instance;
        verifyHelper.dbAdapter = OrderDatabase.Holder.instance;
        try {
            // A failure here is only logged through verifyHelper. Construction continues, and the
            // connection below is still attempted.
            PlayServices.init(mActivity.getApplicationContext(), new EmptyBillingListener());
        } catch (Exception e) {
            verifyHelper.log(e.getLocalizedMessage());
        }

        verifyPurchaseUtil = PurchaseVerifier.instance;

        BillingManager billingManager = BillingManager.instance;
        SdkLog.debugMode = false;
        billingManager.autoVerifier = verifyPurchaseUtil;
        // Product ids come from the all_skus string array resource. An empty array leaves the
        // manager's previous inAppSkus untouched.
        String[] skus = mActivity.getResources().getStringArray(R.array.all_skus);
        if (skus != null && skus.length > 0) {
            billingManager.inAppSkus = Arrays.asList(skus);
        }
        SdkLog.logEnabled = false;
        // Overwrites any listeners registered earlier on the singleton, which is why callbacks
        // reach only the newest Billing.
        billingManager.setupListener = this;
        billingManager.queryListener = this;
        billingManager.purchaseListener = this;
        billingManager.purchaseHistoryListener = this;
        billingManager.consumeListener = this;
        billingManager.logDebug("Nimbus Google Purchase SDK Version: 5.1.2");
        // The client is created and connected only once per process. Later Billing instances reuse
        // the existing client and do not call startConnection here.
        if (billingManager.billingClient == null) {
            // The manager's context is assigned inside the condition, so it is set even when the
            // availability check fails.
            if (PlayServices.isAvailable(billingManager.context = mActivity.getApplicationContext())) {
                Context context = billingManager.context;
                BillingManager.PurchaseUpdateHandler updateHandler = billingManager.new PurchaseUpdateHandler();
                if (context == null) {
                    throw new IllegalArgumentException("Please provide a valid Context.");
                }
                // The new client receives the application context and updateHandler, an inner
                // PurchaseUpdateHandler of this manager.
                billingManager.billingClient = new com.android.billingclient.api.a_2(true, context, updateHandler);
                if (OrderDbHelper.context == null) {
                    OrderDbHelper.context = mActivity.getApplicationContext();
                }
                OrderDatabase.dbHelper = OrderDbHelper.Holder.instance;
                billingManager.purchaseStore = OrderDatabase.Holder.instance;
                // Connection results come back to this object through onSetupSuccess or
                // onSetupFail.
                billingManager.startConnection();
            } else {
                billingManager.logError("\u8b66\u544a:GooglePlay\u670d\u52a1\u5904\u4e8e\u4e0d\u53ef\u7528\u72b6\u6001\uff0c\u8bf7\u68c0\u67e5");
                // setupListener is this object, and its onSetupError has an empty body, so on this
                // branch the Activity gets no onBillingSetupFinished call.
                BillingManager.SetupListener setupListener = billingManager.setupListener;
                if (setupListener != null) {
                    setupListener.onSetupError();
                }
            }
        }
        googleBillingUtil = billingManager;
    }
//******************************************************************发起商品交易并返回******************************************************************

    public void purchase(String goodsSku) {
        // Validates goodsSku against the manager's cached details, then either reports one error
        // through the manager's purchaseListener or tries to open the Play purchase screen. A null
        // or empty sku, an empty details cache, an unknown sku, an entry that is not "inapp", and
        // a disconnected client each stop before any launch. purchaseListener is this object, so
        // every such early error reaches the Activity as onPurchasesUpdated(-3, null) and the
        // message text is dropped.
        BillingManager googleBillingUtil = this.googleBillingUtil;
        Activity activity = this.activity;
        BillingManager.PurchaseListener purchaseListener;
        String errorMessage;
        if (TextUtils.isEmpty(goodsSku)) {
            purchaseListener = googleBillingUtil.purchaseListener;
            if (purchaseListener == null) {
                return;
            }
            errorMessage = "skuid is null!";
        } else {
            HashMap<String, SkuDetails> skuDetailsMap = googleBillingUtil.skuDetailsMap;
            // This call starts a details query, so the caller must try again after
            // onSkuDetailsResponse arrives.
            if (skuDetailsMap == null || skuDetailsMap.isEmpty()) {
                BillingManager.PurchaseListener listener = googleBillingUtil.purchaseListener;
                if (listener != null) {
                    listener.onPurchaseError("SDK init fail or SDK is initing!");
                }
                googleBillingUtil.queryInAppSkus();
                return;
            }
            SkuDetails skuDetails = googleBillingUtil.skuDetailsMap.get(goodsSku);
            // A sku missing from skuDetailsMap is rejected without starting a new query.
            if (skuDetails == null) {
                purchaseListener = googleBillingUtil.purchaseListener;
                if (purchaseListener == null) {
                    return;
                }
                errorMessage = "This skuid was't seted when sdk init!";
            } else {
                // Only entries whose b() equals "inapp" go further. Any other value falls through
                // to the not-'inapp' error at the end of the method.
                if ("inapp".equals(skuDetails.b())) {
                    // Starts a reconnect and fails this attempt at once instead of waiting, so the
                    // caller has to retry after setup succeeds.
                    if (!googleBillingUtil.isClientReady()) {
                        googleBillingUtil.logError("[purchase] error: BillingClient is null or is not ready, try connect again!");
                        googleBillingUtil.startConnection();
                        BillingManager.PurchaseListener listener = googleBillingUtil.purchaseListener;
                        if (listener != null) {
                            listener.onPurchaseError("SDK unavailable, BillingClient is null or disconnected google play services!");
                        }
                        return;
                    }
                    googleBillingUtil.logDebug(new StringBuilder("start [purchase] type: ").append(skuDetails.b())
                            .append("  sku: ").append(skuDetails.a()).toString());
                    // Holds exactly the one requested SkuDetails, so the multi-sku type and
                    // package checks below never run from this method.
                    ArrayList skuDetailsList = new ArrayList<>();
                    skuDetailsList.add(skuDetails);
                    googleBillingUtil.logDebug("start [purchase] obfuscatedAccountid: null");
                    if (!TextUtils.isEmpty(null)) {
                        throw null;
                    }
                    googleBillingUtil.logDebug("start [purchase] obfuscatedProfileId: null");
                    if (!TextUtils.isEmpty(null)) {
                        throw null;
                    }

                    // 构建购买参数
                    boolean hasDetails = !skuDetailsList.isEmpty();
                    if (!hasDetails) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    }
                    if (!hasDetails) {
                        throw null;
                    }
                    if (skuDetailsList.contains(null)) {
                        throw new IllegalArgumentException("SKU cannot be null.");
                    }
                    if (skuDetailsList.size() > 1) {
                        SkuDetails firstDetails = (SkuDetails) skuDetailsList.get(0);
                        String firstType = firstDetails.b();
                        int count = skuDetailsList.size();
                        for (int index = 0; index < count; index++) {
                            SkuDetails otherDetails = (SkuDetails) skuDetailsList.get(index);
                            if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs")
                                    && !firstType.equals(otherDetails.b())) {
                                throw new IllegalArgumentException("SKUs should have the same type.");
                            }
                        }
                        String firstPackage = firstDetails.c();
                        int packageCount = skuDetailsList.size();
                        for (int index = 0; index < packageCount; index++) {
                            SkuDetails otherDetails = (SkuDetails) skuDetailsList.get(index);
                            if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs")
                                    && !firstPackage.equals(otherDetails.c())) {
                                throw new IllegalArgumentException("All SKUs must have the same package name.");
                            }
                        }
                    }
                    // flowParams.a becomes true when the first entry's c() is non-empty. The same
                    // c() is later put under skuPackageName, and a true flowParams.a is enough on
                    // its own to make hasExtraParams 1 further down.
                    com.android.billingclient.api.b_2 flowParams = new com.android.billingclient.api.b_2();
                    flowParams.a = hasDetails && !((SkuDetails) skuDetailsList.get(0)).c().isEmpty();
                    flowParams.b = null;
                    flowParams.c = null;
                    int hasOldSku = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                    boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                    if (hasOldSku != 0 && hasExternalTransactionId) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    }
                    // The bundle code below reads these values as oldSkuPurchaseToken (a),
                    // originalExternalTransactionId (b) and prorationMode (c). With null and 0
                    // here, none of those keys is added.
                    com.android.billingclient.api.b_2.b_3 updateParams = new com.android.billingclient.api.b_2.b_3();
                    updateParams.a = null;
                    updateParams.c = 0;
                    updateParams.b = null;
                    flowParams.d = updateParams;
                    flowParams.f = new ArrayList<>(skuDetailsList);
                    flowParams.g = false;
                    flowParams.e = zzu.zzk();

                    // 通过BillingClient拉起购买界面
                    com.android.billingclient.api.a_2 billingClient = googleBillingUtil.billingClient;
                    // Each failure branch below calls SdkLog.reportBillingResult with its own
                    // first argument and 2 as the second, then passes its result object to
                    // billingClient.d.
                    c_2 failure;
                    // When billingClient.a() is false, the launch is abandoned with d_2.l and
                    // report code 2 before anything else is built.
                    if (!billingClient.a()) {
                        failure = d_2.l;
                        SdkLog.reportBillingResult(2, 2, failure);
                    } else {
                        ArrayList launchDetails = new ArrayList<>();
                        launchDetails.addAll(flowParams.f);
                        List productParams = flowParams.e;
                        SkuDetails firstSku = (SkuDetails) zzz.zza(launchDetails, null);
                        com.android.billingclient.api.b_2.a_2 firstProduct = (com.android.billingclient.api.b_2.a_2) zzz.zza(productParams,
                                null);
                        if (firstSku == null) {
                            Objects.requireNonNull(firstProduct);
                            throw null;
                        }
                        String sku = firstSku.a();
                        String skuType = firstSku.b();
                        // "subs" entries need billingClient.h; otherwise control goes to the
                        // unsupported-subscriptions report with code 9. From purchase the type is
                        // always "inapp", so this test passes.
                        if (!skuType.equals("subs") || billingClient.h) {
                            com.android.billingclient.api.b_2.b_3 subscriptionParams;
                            int hasExtraParams;
                            // Worked case: with b, c and d.b null, d.c equal to 0 and g false,
                            // hasExtraParams depends only on flowParams.a. A sku whose c() is
                            // non-empty gives 1, which then requires billingClient.j or fails with
                            // code 18.
                            if (flowParams.b == null && flowParams.c == null && (subscriptionParams = flowParams.d).b == null
                                    && subscriptionParams.c == 0 && !flowParams.a && !flowParams.g) {
                                hasExtraParams = 0;
                            } else {
                                hasExtraParams = 1;
                            }
                            int reason;
                            c_2 result;
                            if (hasExtraParams != 0 && !billingClient.j) {
                                zzb.zzj("BillingClient", "Current client doesn't support extra params for buy intent.");
                                reason = 18;
                                result = d_2.h;
                                SdkLog.reportBillingResult(reason, 2, result);
                            } else if (launchDetails.size() > 1 && !billingClient.o) {
                                zzb.zzj("BillingClient", "Current client doesn't support multi-item purchases.");
                                reason = 19;
                                result = d_2.p;
                                SdkLog.reportBillingResult(reason, 2, result);
                            } else if (productParams.isEmpty() || billingClient.p) {
                                int launchReason;
                                // Labelled block: a successful launch returns from inside it, and
                                // each break carries launchReason and result out to the shared
                                // report after it.
                                launchFailed: {
                                    Callable callable;
                                    // The detailed bundle and BuyIntentBundleCallable are built
                                    // only when billingClient.j is set. Otherwise a QueryCallable
                                    // with mode 0 is used, and none of the bundle keys below are
                                    // sent.
                                    if (billingClient.j) {
                                        boolean inAppPendingSupported = billingClient.k;
                                        boolean subsPendingSupported = billingClient.q;
                                        boolean pendingPurchasesEnabled = billingClient.r;
                                        boolean subsPendingEnabled = billingClient.s;
                                        boolean alternativeBillingEnabled = billingClient.t;
                                        String libraryVersion = billingClient.b;
                                        // Optional values are added only when non-empty or
                                        // non-zero, so unset options leave their keys out of the
                                        // bundle entirely.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("playBillingLibraryVersion", libraryVersion);
                                        int prorationMode = flowParams.d.c;
                                        if (prorationMode != 0) {
                                            bundle.putInt("prorationMode", prorationMode);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.b)) {
                                            bundle.putString("accountId", flowParams.b);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.c)) {
                                            bundle.putString("obfuscatedProfileId", flowParams.c);
                                        }
                                        if (flowParams.g) {
                                            bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putStringArrayList("skusToReplace",
                                                    new ArrayList<>(Arrays.asList(new String[]{null})));
                                        }
                                        if (!TextUtils.isEmpty(flowParams.d.a)) {
                                            bundle.putString("oldSkuPurchaseToken", flowParams.d.a);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.d.b)) {
                                            bundle.putString("originalExternalTransactionId", flowParams.d.b);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("paymentsPurchaseParams", null);
                                        }
                                        // Each pending or alternative-billing flag is sent only
                                        // when both the client's support flag and its enabled flag
                                        // are true.
                                        if (inAppPendingSupported && pendingPurchasesEnabled) {
                                            bundle.putBoolean("enablePendingPurchases", true);
                                        }
                                        if (subsPendingSupported && subsPendingEnabled) {
                                            bundle.putBoolean("enablePendingPurchaseForSubscriptions", true);
                                        }
                                        if (alternativeBillingEnabled) {
                                            bundle.putBoolean("enableAlternativeBilling", true);
                                        }
                                        ArrayList<String> additionalSkus;
                                        ArrayList<String> additionalSkuTypes;
                                        if (!launchDetails.isEmpty()) {
                                            ArrayList<String> detailsTokens = new ArrayList<>();
                                            ArrayList<String> offerIdTokens = new ArrayList<>();
                                            ArrayList<String> offerIds = new ArrayList<>();
                                            ArrayList<Integer> offerTypes = new ArrayList<>();
                                            ArrayList<String> serializedDocIds = new ArrayList<>();
                                            boolean hasOfferIdToken = false;
                                            boolean hasOfferId = false;
                                            int hasOfferType = 0;
                                            boolean hasSerializedDocId = false;
                                            // One entry per sku is added to the offer token, offer
                                            // id, offer type and docid lists even when the value
                                            // is empty, so index i of each list belongs to the
                                            // i-th sku. A list goes into the bundle only if at
                                            // least one of its entries is non-empty.
                                            for (SkuDetails details : (ArrayList<SkuDetails>) launchDetails) {
                                                // skuDetailsTokens receives only non-empty tokens,
                                                // so unlike the offer lists it is not aligned by
                                                // position with the skus.
                                                if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                                    detailsTokens.add(details.b.optString("skuDetailsToken"));
                                                }
                                                String offerIdToken = details.b.optString("offerIdToken");
                                                // Falls back to the offer_id_token key when
                                                // offerIdToken is missing or empty.
                                                if (offerIdToken.isEmpty()) {
                                                    offerIdToken = details.b.optString("offer_id_token");
                                                }
                                                String offerId = details.b.optString("offer_id");
                                                int offerType = details.b.optInt("offer_type");
                                                String serializedDocId = details.b.optString("serializedDocid");
                                                offerIdTokens.add(offerIdToken);
                                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                                offerIds.add(offerId);
                                                hasOfferId |= !TextUtils.isEmpty(offerId);
                                                offerTypes.add(Integer.valueOf(offerType));
                                                // Becomes 1 as soon as any sku has a non-zero offer
                                                // type, and stays 1 after that.
                                                hasOfferType |= offerType != 0 ? 1 : 0;
                                                hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                                                serializedDocIds.add(serializedDocId);
                                            }
                                            if (!detailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                            }
                                            if (hasOfferIdToken) {
                                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                            }
                                            if (hasOfferId) {
                                                bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                            }
                                            if (hasOfferType != 0) {
                                                bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                            }
                                            if (hasSerializedDocId) {
                                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                            }
                                            // The first sku goes to the callable separately as sku
                                            // and skuType, so only entries from index 1 onward are
                                            // listed. With two skus, each list holds one element.
                                            if (launchDetails.size() > 1) {
                                                additionalSkus = new ArrayList<>(launchDetails.size() - 1);
                                                additionalSkuTypes = new ArrayList<>(launchDetails.size() - 1);
                                                for (int index = 1; index < launchDetails.size(); index++) {
                                                    additionalSkus.add(((SkuDetails) launchDetails.get(index)).a());
                                                    additionalSkuTypes.add(((SkuDetails) launchDetails.get(index)).b());
                                                }
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        } else {
                                            additionalSkus = new ArrayList<>(productParams.size() - 1);
                                            additionalSkuTypes = new ArrayList<>(productParams.size() - 1);
                                            ArrayList<String> detailsTokens = new ArrayList<>();
                                            ArrayList<String> offerIdTokens = new ArrayList<>();
                                            ArrayList<String> serializedDocIds = new ArrayList<>();
                                            if (productParams.size() > 0) {
                                                Objects.requireNonNull((com.android.billingclient.api.b_2.a_2) productParams.get(0));
                                                throw null;
                                            }
                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                            if (!detailsTokens.isEmpty()) {
                                                bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                            }
                                            if (!serializedDocIds.isEmpty()) {
                                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                            }
                                            if (!additionalSkus.isEmpty()) {
                                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        }
                                        // Offer id tokens require billingClient.m. Without it, the
                                        // launch fails with code 21 before any intent is
                                        // requested.
                                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                                            launchReason = 21;
                                            result = d_2.q;
                                            break launchFailed;
                                        }
                                        int hasPackageName;
                                        // A non-empty c() is sent as skuPackageName and sets
                                        // hasPackageName to 1, which the API version choice below
                                        // depends on.
                                        if (!TextUtils.isEmpty(firstSku.c())) {
                                            bundle.putString("skuPackageName", firstSku.c());
                                            hasPackageName = 1;
                                        } else {
                                            if (firstProduct != null) {
                                                throw null;
                                            }
                                            hasPackageName = 0;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            bundle.putString("accountName", null);
                                        }
                                        // The Activity's launching intent may name a proxy
                                        // package. Its name and installed version are forwarded,
                                        // and a package that is not installed is sent as "package
                                        // not found" instead of failing the launch.
                                        Intent intent = activity.getIntent();
                                        if (intent == null) {
                                            zzb.zzj("BillingClient", "Activity's intent is null.");
                                        } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                            String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                                            bundle.putString("proxyPackage", proxyPackage);
                                            try {
                                                bundle.putString("proxyPackageVersion",
                                                        billingClient.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                bundle.putString("proxyPackageVersion", "package not found");
                                            }
                                        }
                                        // Worked example: p false, n true and a package name
                                        // present gives 15; n false with k true gives 9; with
                                        // neither flag set, 6. The value 17 needs p and a
                                        // non-empty productParams.
                                        int apiVersion = billingClient.p && !productParams.isEmpty() ? 17
                                                : billingClient.n && hasPackageName != 0 ? 15 : billingClient.k ? 9 : 6;
                                        callable = new BuyIntentBundleCallable(billingClient, apiVersion, sku, skuType, flowParams, bundle);
                                    } else {
                                        callable = new QueryCallable(billingClient, sku, skuType, 0);
                                    }
                                    // The callable runs through billingClient.g with a 5000 ms
                                    // limit, and get below also waits at most 5000 ms, so this
                                    // call can block its caller for up to five seconds.
                                    Future future = billingClient.g(callable, 5000L, null, billingClient.c);
                                    try {
                                        Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                        int responseCode = zzb.zzb(bundle, "BillingClient");
                                        String debugMessage = zzb.zzf(bundle, "BillingClient");
                                        // A non-zero response code is wrapped in a new c_2, with
                                        // the code in a and the debug text in b. It is reported
                                        // with code 3 and passed to billingClient.d, and no
                                        // purchase screen opens.
                                        if (responseCode != 0) {
                                            zzb.zzj("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                            c_2 errorResult = new c_2();
                                            errorResult.a = responseCode;
                                            errorResult.b = debugMessage;
                                            SdkLog.reportBillingResult(3, 2, errorResult);
                                            billingClient.d(errorResult);
                                            return;
                                        }
                                        Activity launchActivity;
                                        // The BUY_INTENT PendingIntent from the response bundle is
                                        // handed to ProxyBillingActivity, which is started from
                                        // the host Activity.
                                        Intent intent = new Intent(launchActivity = activity, ProxyBillingActivity.class);
                                        intent.putExtra("BUY_INTENT",
                                                (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                                        launchActivity.startActivity(intent);
                                    } catch (TimeoutException | CancellationException e) {
                                        zzb.zzk("BillingClient",
                                                "Time out while launching billing flow. Try to reconnect", e);
                                        launchReason = 4;
                                        result = d_2.m;
                                        break launchFailed;
                                    } catch (Exception e) {
                                        zzb.zzk("BillingClient",
                                                "Exception while launching billing flow. Try to reconnect", e);
                                        launchReason = 5;
                                        result = d_2.l;
                                        break launchFailed;
                                    }
                                    c_2 okResult = d_2.k;
                                    return;
                                }
                                SdkLog.reportBillingResult(launchReason, 2, result);
                            } else {
                                zzb.zzj("BillingClient",
                                        "Current client doesn't support purchases with ProductDetails.");
                                reason = 20;
                                result = d_2.r;
                                SdkLog.reportBillingResult(reason, 2, result);
                            }
                            // Every failure branch reaches this after its report. The successful
                            // launch and the non-zero response path return before it.
                            billingClient.d(result);
                            return;
                        }
                        zzb.zzj("BillingClient", "Current client doesn't support subscriptions.");
                        failure = d_2.n;
                        SdkLog.reportBillingResult(9, 2, failure);
                    }
                    billingClient.d(failure);
                    return;
                }
                purchaseListener = googleBillingUtil.purchaseListener;
                if (purchaseListener == null) {
                    return;
                }
                errorMessage = "This skuid's type is not 'inapp'!";
            }
        }
        purchaseListener.onPurchaseError(errorMessage);
    }

    /**
     * Delegates to the manager with true as the second argument. The manager reports results to
     * its consumeListener, which is this object, so they arrive at onConsumeSuccess or
     * onConsumeFail.
     */
    public void consumeAsync(String purchaseTokens) {
        googleBillingUtil.consumeAsync(purchaseTokens, true);
    }

    // 查询当前app已缓存还未处理消耗的商品
    public void queryPurchases() {
        // Delegates to the manager with true as its argument.
        googleBillingUtil.queryPurchases(true);
    }
//******************************************************************发起商品交易的回调******************************************************************

    public void onVerifyFinish(PurchaseRecord purchase) {
    }

    /**
     * Both verification callbacks have empty bodies, so verification outcomes are not passed on to
     * the Activity.
     */
    public void onVerifyError(int responseCode, PurchaseRecord purchase) {
    }

    /**
     * Repeat-consume notices are ignored, and the Activity gets no consume response for them.
     */
    @Override
    public void onRepeatConsume(String purchaseToken) {
    }

    /**
     * Wraps the single purchase in a one-element list, so the Activity's list-based listener sees
     * the same shape for every completed purchase.
     */
    @Override
    public void onPurchaseCompleted(int responseCode, Purchase purchase) {
        // 当发起购买交易的成功回调
        ArrayList<Purchase> purchaseList = new ArrayList<>();
        purchaseList.add(purchase);
        onPurchasesUpdateListener.onPurchasesUpdated(responseCode, purchaseList);
    }

    /**
     * Empty body: a pending purchase produces no onPurchasesUpdated call.
     */
    @Override
    public void onPurchasePending(int responseCode, Purchase purchase) { }

    /**
     * The message is discarded. Every local error from purchase, including an unknown sku or a
     * disconnected client, reaches the Activity as code -3 with a null list.
     */
    @Override
    public void onPurchaseError(String errMessage) {
        onPurchasesUpdateListener.onPurchasesUpdated(-3, null);
    }

    /**
     * Passes the manager's response code through unchanged, with no purchases.
     */
    @Override
    public void onPurchaseFailed(int responseCode) {
        // 当发起购买交易的失败回调
        onPurchasesUpdateListener.onPurchasesUpdated(responseCode, null);
    }

    /**
     * Cancellation is reported as code 1 with a null list.
     */
    @Override
    public void onPurchaseCanceled() {
        // 当发起购买交易的取消回调
        onPurchasesUpdateListener.onPurchasesUpdated(1, null);
    }

//******************************************************************消耗商品结果******************************************************************

    @Override
    public void onConsumeSuccess(String purchaseToken) {
        // Success is reported with code 0 and the consumed purchase token.
        onConsumeListener.onConsumeResponse(0, purchaseToken);
    }

    /**
     * On failure the error message travels in the purchaseToken parameter, so the Activity must
     * check the code before treating that string as a token.
     */
    @Override
    public void onConsumeFail(int responseCode, String errMessage) {
        onConsumeListener.onConsumeResponse(responseCode, errMessage);
    }

//******************************************************************查询可交易商品******************************************************************

    public void querySkuDetails() {
        // Runs the same query that purchase starts when the manager's skuDetailsMap is empty.
        googleBillingUtil.queryInAppSkus();
    }

    /**
     * skuType is dropped, and the Activity receives code 0 with the list as given.
     */
    @Override
    public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList) {
        onSkuDetailsListener.onSkuDetailsResponse(0, skuDetailsList);
    }

    /**
     * Query errors without a code are not forwarded, so in that case the Activity gets no
     * onSkuDetailsResponse at all.
     */
    @Override
    public void onQueryError() { }

    /**
     * Neither unconsumed-purchase result is passed to the Activity.
     */
    public void onQueryUnConsumeSuccess(int code, List<PurchaseRecord> purchases) { }

    public void onQueryUnConsumeFail(int code, String message) { }

    /**
     * A failure still passes along the skus list received with it, together with the response
     * code.
     */
    @Override
    public void onQueryFail(int responseCode, String message, List<SkuDetails> skus) {
        onSkuDetailsListener.onSkuDetailsResponse(responseCode, skus);
    }

//**************************************************************查询用户购买历史记录****************************************************************

    public void queryPurchaseHistoryAsync() {
        // Queries in-app purchase history and routes the outcome through a PurchaseHistoryHandler.
        // With no client, only a debug line is logged. With a disconnected client, a reconnect
        // starts and nothing is reported, so the caller must call again after setup.
        BillingManager googleBillingUtil = this.googleBillingUtil;
        googleBillingUtil.logDebug("[queryPurchaseHistoryAsync] inapp");
        com.android.billingclient.api.a_2 billingClient = googleBillingUtil.billingClient;
        if (billingClient == null) {
            googleBillingUtil.logDebug("SDK unavailable, BillingClient is null!");
        } else if (!billingClient.a()) {
            googleBillingUtil.startConnection();
        } else {
            com.android.billingclient.api.a_2 client = googleBillingUtil.billingClient;
            // The same handler receives the query answer, the timeout notice and the immediate
            // failure below.
            PurchaseHistoryHandler historyHandler = new PurchaseHistoryHandler(googleBillingUtil);
            c_2 result;
            if (!client.a()) {
                result = d_2.l;
            } else {
                // 异步查询，30秒超时
                if (client.g(new QueryCallable(client, "inapp", historyHandler, 2), 30000L,
                        new TimeoutRunnable(historyHandler, 3), client.c()) != null) {
                    return;
                }
                result = client.e();
            }
            // Reached when the second a() check fails or g returns null. The handler then gets
            // d_2.l or client.e() at once, with a null list.
            historyHandler.onPurchaseHistoryResponse(result, null);
        }
    }

    /**
     * skuType is dropped, and the Activity receives only the code and the list.
     */
    @Override
    public void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> purchaseList) {
        onPurchaseHistoryListener.onPurchaseHistoryResponse(responseCode, purchaseList);
    }

//**************************************************************谷歌Pay的初始化结果****************************************************************

    @Override
    public void onSetupSuccess() {
        // Setup success is reported as code 0, the same value the other listeners use for success.
        onBillingSetupFinishListener.onBillingSetupFinished(0);
    }

    /**
     * The manager's failure code is passed through unchanged.
     */
    @Override
    public void onSetupFail(int responseCode) {
        onBillingSetupFinishListener.onBillingSetupFinished(responseCode);
    }

    /**
     * Empty body, so the constructor's unavailable-services path ends without any setup callback
     * to the Activity.
     */
    @Override
    public void onSetupError() { }

//******************************************************************发起商品交易结果******************************************************************
    public interface OnPurchasesUpdateListener {
        /**
         * Receives the manager's code for completed or failed purchases, -3 for local errors in
         * purchase, and 1 for cancellation. The list is non-null only for a completed purchase,
         * where it holds exactly one item.
         */
        void onPurchasesUpdated(int ResponseCode, List<Purchase> purchaseList);
    }

//******************************************************************查询购买历史结果******************************************************************
    public interface onPurchaseHistoryListener {
        /**
         * Called with the manager's history response code and list, without the sku type.
         */
        void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchaseList);
    }

//******************************************************************消耗商品结果******************************************************************
    public interface OnConsumeListener {
        /**
         * The second argument is the purchase token on success, with code 0, and the error message
         * on failure.
         */
        void onConsumeResponse(int ResponseCode, String purchaseToken);
    }

//******************************************************************查询可交易商品******************************************************************
    public interface OnSkuDetailsListener  {
        /**
         * Code 0 carries the queried details. A failure carries the manager's code and whatever
         * list came with it.
         */
        void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails);
    }

//**************************************************************谷歌Pay的初始化结果****************************************************************

    public interface OnBillingSetupFinishListener {
        /**
         * 0 comes from onSetupSuccess, and any other value from onSetupFail.
         */
        void onBillingSetupFinished(int responseCode);
    }
}
