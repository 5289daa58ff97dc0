/*
 * Hosts a Cocos2d-x game and acts as the native side of its script bridge. Script calls arrive
 * through the Api methods to show ads, start purchases, log analytics events and open system
 * screens. Results go back as JavaScript strings that evalCmd queues onto the GL thread as
 * cc.systemEvent or Bridge events. onCreate wires up the ad listener, preference stores, billing
 * client, power and volume listeners, cover overlay and deep-link handling. The billing callbacks
 * share consumableSet, consumableTokenSkuMap, purchasedList and three SharedPreferences files, so
 * consumable purchases still get consumed after a failed attempt or a restart.
 */
package com.callevex.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixtafen.sdkx.Ad;
import com.ixtafen.sdkx.AdListener;
import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.LaunchAction;
import com.ixtafen.sdkx.SdkxKt;

import ads.AdHelper;
import ads.ResultCallback;
import ads.ResultCallbackAdapter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginActivity extends Cocos2dxActivity implements Api,
        AudioStreamVolumeObserver.OnAudioStreamVolumeChangedListener,
        Billing.OnPurchasesUpdateListener, Billing.OnConsumeListener, Billing.OnBillingSetupFinishListener,
        Billing.OnSkuDetailsListener, Billing.onPurchaseHistoryListener {
    private static final List<String> SECOND_MODULES = Arrays.asList("detective,fools,Mom,spring,storm".split(","));
    private static final List<String> THIRD_MODULES = Arrays.asList("brainBattleGame,brainBattleLobby,idleBrain_bundles,themeGame,themeHomeList".split(","));
    /**
     * Created in onCreate; its setup, query, purchase and consume results come back to this
     * activity through the Billing listener methods.
     */
    public Billing billing;
    /**
     * Set only by a successful, non-empty onSkuDetailsResponse; while it is null, getSkuDetails
     * returns null for every sku and purchase tracking is skipped.
     */
    public List<SkuDetails> skuDetails;
    /**
     * Becomes true only when billing setup reports code 0; until then launchPurchase does nothing.
     */
    private boolean billingAvailable;
    /**
     * Set by launchPurchase and cleared by the first code-0 update that carries a sku, so
     * purchaseSuccess is sent once per request and never for updates the user did not start.
     */
    private boolean fromUserRequest;
    /**
     * The sku of the latest launchPurchase, used as a fallback when an update arrives without a
     * purchase, as with code 7 or with errors.
     */
    private String lastSku;
    /**
     * Maps sku to purchase token for consumptions that failed; onBillingSetupFinished retries
     * every stored token and onPurchasesUpdated reads it for code 7.
     */
    private SharedPreferences consumeFailedPrefs;
    /**
     * Maps sku to token for every purchased item found in purchase history; read as a fallback
     * when an already-owned update has no token.
     */
    private SharedPreferences skuTokenPrefs;
    private SharedPreferences miscPrefs;
    private String adPage = "pause";
    /**
     * Filled from the consumable_skus resource; skus in it are consumed after purchase, while any
     * other owned sku is reported to the script as purchased.
     */
    private HashSet<String> consumableSet = new HashSet<>();
    /**
     * Token to sku for consumable purchases, so onConsumeResponse can store a failed token under
     * its sku in consumeFailedPrefs.
     */
    private ConcurrentHashMap<String, String> consumableTokenSkuMap = new ConcurrentHashMap<>();
    /**
     * Skus with purchase state 1 from history responses; entries are only ever appended, and
     * queryPurchaseHistory returns them joined with commas.
     */
    private List<String> purchasedList = new ArrayList<>();
    public FirebaseAnalytics firebaseAnalytics;
    public YFTrack yfTrack;
    public BroadcastReceiver receiver;
    public View overlay;
    /**
     * Set by showInterstitial(true) and cleared in onAdShown when an interstitial appears.
     */
    public boolean isRewardInterstitial = false;
    /**
     * SystemClock.elapsedRealtime at the most recent onResume.
     */
    public long resumeTime = 0;
    /**
     * Stays -1 until a deep link with a linkid is handled; it then holds the link's reward value,
     * or 2 when that value is missing or not a number.
     */
    private int dLinkRewardCount = -1;
    private String dLinkId = "";
    /**
     * True only during the one second after showVideo, so at most one load failure in that window
     * is sent to the tracker.
     */
    private boolean reportAdError = false;
    /**
     * Runs the one-second policy polling and the delayed reset of reportAdError.
     */
    private Handler handler = new Handler();

    @Override
    public void hideBanner() {
        SdkxKt.getAds().hideBanner();
    }

    public static final class MainJsException extends Exception {
        public MainJsException(String message) {
            super(message);
        }
    }

    public static final class SecondJsException extends Exception {
        public SecondJsException(String message) {
            super(message);
        }
    }

    public static final class ThirdJsException extends Exception {
        public ThirdJsException(String message) {
            super(message);
        }
    }

    public static final class OtherJsException extends Exception {
        public OtherJsException(String message) {
            super(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AdListener adListener = new AdListener() {
            // Set by onAdRewarded and cleared by the next video close; onAdClosed reads it to tell
            // a video that earned its reward from one closed early.
            public boolean reward;

            @Override
            public void onAdClicked(Ad ad) {
                adLtv(ad, "2");
                if (ad.getType() == AdType.VIDEO) {
                    sendMessage("onRewardVideoClick", "yy_ad_reward_show");
                }
                yfTrack.trackAdEvent("onAdClicked", ad);
            }

            @Override
            public void onAdClosed(Ad ad) {
                // The script gets the ad type name in lower case, so AdType.VIDEO is sent as
                // "video".
                sendMessage("onAdClosed", ad.getType().name().toLowerCase(Locale.ROOT));
                // A video close is tracked as onRewarded only if a reward came first, and
                // otherwise as onAdClosed. An interstitial close is always tracked as onRewarded.
                // Any other type returns after the script message.
                if (ad.getType() == AdType.VIDEO) {
                    if (reward) {
                        reward = false;
                    } else {
                        yfTrack.trackAdEvent("onAdClosed", ad);
                        return;
                    }
                } else if (ad.getType() != AdType.INTERSTITIAL) {
                    return;
                }
                yfTrack.trackAdEvent("onRewarded", ad);
            }

            @Override
            public void onAdFailedToLoad(Ad ad, Exception e) {
                // A failure is tracked only once per showVideo call; the flag is cleared at the
                // first one.
                if (reportAdError) {
                    reportAdError = false;
                    yfTrack.trackAdEvent("onAdError", ad);
                }
            }

            @Override
            public void onAdFailedToShow(Ad ad, Exception e) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdRevenue(Ad ad) {

            }

            @Override
            public void onAdRewarded(Ad ad) {
                // The script is told the reward first; reward is then set so the later onAdClosed
                // for this video counts as rewarded.
                sendMessage("onReward", String.valueOf(true));
                if (ad.getType() == AdType.VIDEO) {
                    onAdjustEvent("jaquq7");
                }
                reward = true;
            }

            @Override
            public void onAdShown(Ad ad) {
                if (ad.getType() == AdType.VIDEO) {
                    onAdjustEvent("q39u0y");
                    onUmengEvent("yy_all_ad_reward_time");
                    sendMessage("onRewardVideoShow", "yy_ad_reward_show");
                } else if (ad.getType() == AdType.INTERSTITIAL) {
                    onUmengEvent("yy_all_ad_popup_time");
                    sendMessage("onPopupAdShow", "yy_ad_popup_show");
                    if (isRewardInterstitial) {
                        isRewardInterstitial = false;
                    }
                }
                adLtv(ad, "1");
                yfTrack.trackAdEvent("onAdShow", ad);
            }

            public void adLtv(Ad ad, String flag) {
            }

        };
        SdkxKt.getAds().setAdListener(adListener);
        SdkxKt.getSdkX().launchFlow(this, Collections.emptyList(), new ResultCallbackAdapter(new ResultCallback<LaunchAction, Boolean>() {
            @Override
            public void onResult(LaunchAction action, Boolean param) {
            }
        }));

        // The consumable list is loaded before billing exists, so every purchase callback can
        // already classify skus.
        String[] productIds = getResources().getStringArray(R.array.consumable_skus);
        consumableSet.addAll(Arrays.asList(productIds));

        consumeFailedPrefs = getSharedPreferences(".consumeFailedPrefs", MODE_PRIVATE);
        skuTokenPrefs = getSharedPreferences(".skuTokenPrefs", MODE_PRIVATE);
        miscPrefs = getSharedPreferences(".misc", MODE_PRIVATE);
        // Created after the three preference stores are assigned, because billing callbacks such
        // as onBillingSetupFinished and onConsumeResponse read them.
        billing = new Billing(this);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                emitEvent("charge");
            }
        };
        // Plugging in a charger emits Bridge.emitEvent('charge') to the script.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        // Volume changes come back through onAudioStreamVolumeChanged, which emits vol+ on an
        // increase.
        new AudioStreamVolumeObserver(this).start(this);

        GLSurfaceView view = getGLSurfaceView();
        if (view != null) {
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The back key on the game view goes to the script as back/keyBack and is
                    // consumed here, so it never reaches onBackPressed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        sendMessage("back", "keyBack");
                        return true;
                    }
                    return false;
                }
            });
        }

        // On API 28 and above, the window draws into the display cutout and past the screen
        // limits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // A plain cover over the game view until the script calls removeOverlay.
        overlay = new View(this);
        overlay.setBackgroundColor(0xFF2E7D32);
        addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        firebaseAnalytics = new FirebaseAnalytics();
        yfTrack = new YFTrack();
        // Handles a deep link in the launching intent; links that arrive while the activity is
        // running come through onNewIntent.
        handleDLink(getIntent());
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> list) {
        log("onSkuDetailsResponse " + responseCode);
        if (responseCode == 0) {
            if (list != null && !list.isEmpty()) {
                skuDetails = list;
                final JSONArray array = new JSONArray();
                for (SkuDetails details : list) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("sku", details.getSku());
                        jo.put("price", details.getPrice());
                        jo.put("priceMicros", details.getPriceAmountMicros());
                        array.put(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                sendMessage("skuDetails", array.toString());
            }
        }
    }

    @Override
    public boolean showPolicyDialog() {
        final SharedPreferences pref = getSharedPreferences(".ads", MODE_PRIVATE);
        if (pref.getBoolean("isAcceptPolicy", false) || miscPrefs.getBoolean("showPolicyDialog", false)
                || Utils.isFinishOrDestroyed(this)) {
            return false;
        }
        SdkxKt.getSdkX().showPrivatePolicy(this);
        // Poll every second until the policy is accepted, then load the main scene
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pref.getBoolean("isAcceptPolicy", false)) {
                    // Once the scene loads, nothing is re-posted, so polling stops.
                    evalCmd("cc.director.loadScene('main')");
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
        return true;
    }

    @Override
    public void onUmengEvent(String event) {
        SdkxKt.getSdkX().trackEvent(EventEndPoint.UMENG, event, null);
        if (yfTrack.showLog) {
            Log.i("UmengEvent", "event:" + event);
        }
    }

    @Override
    public void onUmengEvent(String event, String props, String values) {
        // With no keys, the call becomes the parameterless event, so values is never split.
        if (TextUtils.isEmpty(props)) {
            onUmengEvent(event);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // props and values are parallel comma lists paired by index. For example, "a,b" with "1,2"
        // gives {a=1, b=2}. values needs at least as many items as props, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] keys = props.split(",");
        String[] vals = values.split(",");

        Bundle bundle = new Bundle();

        // For um_plus_game_use, only game_amount, game_level and game_item reach the bundle, with
        // the first two parsed as numbers. For every other event, each pair is copied into the
        // bundle as a string. The map always gets every pair.
        boolean isGameUse = event.equals("um_plus_game_use");

        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], vals[i]);
            if (isGameUse) {
                switch (keys[i]) {
                    case "game_amount":
                        // A value such as "5" is stored as 5L; a value that does not parse leaves
                        // the bundle without it, though the map still has it.
                        try {
                            bundle.putLong("", Integer.parseInt(vals[i]));
                        } catch (Exception ignored) {
                        }
                        break;
                    case "game_level":
                        try {
                            bundle.putLong("", Integer.parseInt(vals[i]));
                        } catch (Exception ignored) {
                        }
                        break;
                    case "game_item":
                        bundle.putString("", vals[i]);
                        break;
                }
            } else {
                bundle.putString(keys[i], vals[i]);
            }
        }

        // The same event goes to two places: the map to the SDK tracker and the bundle to the
        // analytics logger.
        SdkxKt.getSdkX().trackEvent(EventEndPoint.UMENG, event, map);
        firebaseAnalytics.logEvent(event, bundle);
        if (yfTrack.showLog) {
            // Builds text such as "event:e, a:1, b:2, ", with the pairs in HashMap iteration
            // order.
            StringBuilder builder = new StringBuilder();
            builder.append("event:")
                    .append(event)
                    .append(", ");
            for (String sKey : map.keySet()) {
                builder.append(sKey)
                        .append(":")
                        .append(map.get(sKey))
                        .append(", ");
            }
            Log.i("UmengEvent", builder.toString());
        }
    }


    /**
     * Reads q from the intent's data URI, Base64-decodes it and parses the decoded text as the
     * query part of a URL, so linkid, expire and reward can be read with getQueryParameter.
     */
    private void handleDLink(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String q = uri.getQueryParameter("q");
            if (!TextUtils.isEmpty(q)) {

                String newUrl = "http://a.com?" + new String(Base64.decode(q, Base64.DEFAULT));
                uri = Uri.parse(newUrl);
                String linkId = uri.getQueryParameter("linkid");
                String expire = uri.getQueryParameter("expire");
                // expire is MMdd; ignore links past that date
                if (!TextUtils.isEmpty(expire) && expire.length() == 4) {
                    Calendar calendar = Calendar.getInstance();
                    int month = calendar.get(Calendar.MONTH) + 1;
                    // A month or day that does not parse falls back to 12 or 31, which accepts the
                    // link for the rest of the year or the month.
                    int expireMonth = parseNumberSafe(expire.substring(0, 2), 12);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int expireDay = parseNumberSafe(expire.substring(2), 31);
                    // Example with expire "0315": on April 2 the month 4 is past 3, so the link is
                    // ignored. On March 10 the months match and 10 is not past 15, so it is
                    // accepted.
                    if ((month == expireMonth && day > expireDay) || month > expireMonth) {
                        return;
                    }
                }
                // Without a linkid nothing is stored or sent, even if reward is present.
                if (!TextUtils.isEmpty(linkId)) {
                    String reward = uri.getQueryParameter("reward");
                    dLinkRewardCount = parseNumberSafe(reward, 2);
                    dLinkId = linkId;
                    // JSONObject.quote turns the id into a quoted, escaped string literal. With
                    // linkid abc and reward 3, this evaluates cc.systemEvent.emit('onDLink',
                    // "abc", 3).
                    String cmd = String.format("cc.systemEvent.emit('onDLink', %s, %d)", JSONObject.quote(linkId), dLinkRewardCount);
                    evalCmd(cmd);
                }
            }
        }
    }

    /**
     * Returns defaultValue on any NumberFormatException, and that includes a null input, since
     * Integer.parseInt throws that exception for null.
     */
    public int parseNumberSafe(String number, int defaultValue) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @RequiresApi(17)
    public static boolean hasSoftKeys(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * The bars are hidden again each time the window regains focus, in onWindowFocusChanged.
     */
    private void hideSystemUI() {
        final View decorView = getWindow().getDecorView();
        final int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(visibility);
    }

    @Override
    public float elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDLink(intent);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Keeps the screen on for as long as the game view is showing.
        getGLSurfaceView().setKeepScreenOn(true);
    }

    @Override
    public boolean isTablet() {
        return getResources().getBoolean(R.bool.tablet);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * 显示广告
     */
    @Override
    public void showVideo() {
        // Opens a one-second window in which a load failure is tracked; the posted runnable closes
        // it.
        onAdjustEvent("1fd8fj");
        AdHelper.showAd(AdType.VIDEO);
        reportAdError = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportAdError = false;
            }
        }, 1000);
    }

    @Override
    public void showInterstitial(boolean isReward) {
        if (isReward) {
            isRewardInterstitial = true;
        }
        AdHelper.showAd(AdType.INTERSTITIAL);
    }

    @Override
    public void showBanner() {
        AdHelper.showAd(AdType.BANNER);
    }

    @Override
    public boolean hasVideo() {
        return AdHelper.isAdReady(AdType.VIDEO);
    }

    @Override
    public boolean hasInterstitial() {
        return AdHelper.isAdReady(AdType.INTERSTITIAL);
    }

    @Override
    public boolean hasBanner() {
        return AdHelper.isAdReady(AdType.BANNER);
    }

    @Override
    public void onYFEvent(String event, String props, String values) {
        yfTrack.onYFEvent(event, props, values);
    }


    @Override
    public void launchPurchase(String sku) {
        if (billingAvailable) {
            fromUserRequest = true;
            lastSku = sku;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    billing.purchase(sku);
                }
            });

            SkuDetails details = getSkuDetails(sku);
            if (details != null) {
                yfTrack.trackPurchase(null, details, 2);
            }
        }
    }

    @Override
    public void querySkuDetails(String skus) {
        billing.querySkuDetails();
    }

    @Override
    public String queryPurchaseHistory() {
        List<String> list = new ArrayList<>();
        list.addAll(purchasedList);
        return TextUtils.join(",", list);
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        if (responseCode == 0) {
            billingAvailable = true;
            sendMessage("billingSetup", String.valueOf(true));
            // Retry consumptions that failed earlier
            Map<String, ?> map = consumeFailedPrefs.getAll();
            if (!(map == null || map.isEmpty())) {
                for (String key : map.keySet()) {
                    billing.consumeAsync(map.get(key).toString());
                }
            }
            billing.queryPurchaseHistoryAsync();
        }
    }

    @Override
    public void onConsumeResponse(int responseCode, String token) {
        if (responseCode == 0) {
            removeConsumeFailed(token);
        } else {
            if (consumableTokenSkuMap.containsKey(token)) {
                consumeFailedPrefs.edit().putString(consumableTokenSkuMap.get(token), token).apply();
            }
        }
    }

    /**
     * Scans the stored entries on a new thread and removes the first key whose token matches;
     * token must not be null, since equals is called on it.
     */
    public void removeConsumeFailed(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, ?> map = consumeFailedPrefs.getAll();
                if (!(map == null || map.isEmpty())) {
                    for (String key : map.keySet()) {
                        if (token.equals(map.get(key))) {
                            consumeFailedPrefs.edit().remove(key).apply();
                            return;
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> list) {
        String sku = null;
        String token = null;
        if (list != null && !list.isEmpty()) {
            Purchase purchase = list.get(0);
            sku = purchase.getSkus().get(0);
            token = purchase.getPurchaseToken();
        }
        // 7: item already owned
        if (responseCode == 7) {
            if (TextUtils.isEmpty(sku)) {
                if (TextUtils.isEmpty(lastSku)) {
                    sku = null;
                } else {
                    // With no purchase in the update, the owned sku is taken to be the one last
                    // requested, and its token is looked up in the failed-consume store first and
                    // then in the history store.
                    sku = lastSku;
                    token = consumeFailedPrefs.getString(sku, null);
                    if (token == null) {
                        token = skuTokenPrefs.getString(lastSku, null);
                        if (token == null) {
                            billing.queryPurchases();
                            list = Collections.emptyList();
                            if (!(list == null || list.isEmpty())) {
                                for (Purchase purchase : list) {
                                    if (purchase.getSkus().get(0).equals(sku)) {
                                        token = purchase.getPurchaseToken();
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (consumableSet.contains(sku)) {
                if (!TextUtils.isEmpty(token)) {
                    // The token is remembered so that a failed consume can be saved under this
                    // sku.
                    consumableTokenSkuMap.put(token, sku);
                }
            }

            if (!TextUtils.isEmpty(sku)) {
                if (consumableSet.contains(sku)) {
                    if (TextUtils.isEmpty(token)) {
                        // A token can still be missing here. The failed-consume store is tried
                        // first, then any in-flight token mapped to this sku. If none is found,
                        // nothing is consumed.
                        token = consumeFailedPrefs.getString(sku, "");
                        if (TextUtils.isEmpty(token)) {
                            for (Map.Entry<String, String> entry : consumableTokenSkuMap.entrySet()) {
                                if (entry.getValue().equals(sku)) {
                                    token = entry.getKey();
                                    break;
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(token)) {
                        billing.consumeAsync(token);
                    }
                } else {
                    // A non-consumable the user already owns is reported as a one-sku
                    // purchaseHistory message.
                    sendMessage("purchaseHistory", sku);
                }
            }
        } else if (responseCode == 0) {
            // At code 0, sku can only come from the list, so list.get(0) below is the same
            // purchase. An update nobody requested sends nothing.
            if (!TextUtils.isEmpty(sku) && fromUserRequest) {
                fromUserRequest = false;
                sendMessage("purchaseSuccess", sku);
                if (consumableSet.contains(sku)) {
                    consumableTokenSkuMap.put(token, sku);
                    billing.consumeAsync(token);
                }

                SkuDetails details = getSkuDetails(sku);
                if (details != null) {
                    yfTrack.trackPurchase(list.get(0), details, 3);
                }
            }
        }

        // Errors usually carry no purchase; for example, code 1 with an empty list is tracked
        // against lastSku.
        if (TextUtils.isEmpty(sku)) {
            sku = lastSku;
        }
        if (!TextUtils.isEmpty(sku)) {
            SkuDetails details = getSkuDetails(sku);
            if (details != null) {
                if (responseCode == 1) {
                    yfTrack.trackPurchase(null, details, 4);
                } else if (responseCode != 0) {
                    yfTrack.trackPurchase(null, details, 5);
                }
            }
        }

        log("onPurchasesUpdated " + responseCode);
    }

    @Override
    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchases) {
        if (responseCode == 0 && purchases != null && !purchases.isEmpty()) {
            List<String> unConsumedSkuList = purchasedList;
            SharedPreferences.Editor editor = skuTokenPrefs.edit();
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) {
                    unConsumedSkuList.add(purchase.getSkus().get(0));
                    if (purchase.getPurchaseState() == 1) {
                        editor.putString(purchase.getSkus().get(0), purchase.getPurchaseToken());
                    }
                }
            }
            editor.apply();
            sendMessage("purchaseHistory", TextUtils.join(",", unConsumedSkuList));
        }
    }

    /**
     * Linear search by sku; returns null if details are not loaded yet or the sku is not among
     * them.
     */
    public SkuDetails getSkuDetails(String sku) {
        List<SkuDetails> skuDetailsList = skuDetails;
        if (skuDetailsList != null) {
            for (SkuDetails details : skuDetailsList) {
                if (details.getSku().equals(sku)) {
                    return details;
                }
            }
        }
        return null;
    }

    public void sendMessage(final String event, final String msg) {
        // Both strings are placed inside single quotes unchanged, so neither may contain a quote
        // or backslash. For example, ("back", "keyBack") becomes cc.systemEvent.emit('back',
        // 'keyBack').
        String cmd = String.format("cc.systemEvent.emit('%s', '%s')", event, msg);
        evalCmd(cmd);
    }

    public void evalCmd(final String cmd) {
        // The script runs on the GL render thread through queueEvent, where the Cocos script
        // engine lives. If there is no activity or no view, the command is dropped.
        Cocos2dxActivity ctx = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (ctx != null) {
            GLSurfaceView v = ctx.getGLSurfaceView();
            if (v != null) {
                v.queueEvent(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(cmd);
                    }
                });
            }
        }
    }

    public void emitEvent(String event) {
        // Unlike sendMessage, this calls the script's Bridge object, for example
        // Bridge.emitEvent('vol+').
        evalCmd("Bridge.emitEvent('" + event + "')");
    }

    @Override
    public void setLogEnable(boolean enable) {
        // Controls the showLog flag that onUmengEvent checks before writing log lines.
        yfTrack.showLog = enable;
    }

    @Override
    public void policy() {
        startActivity(new Intent(this, PrivateActivity.class));
    }

    @Override
    public void terms() {
        startActivity(new Intent(this, TermsActivity.class));
    }

    @Override
    public void feedback() {
        startActivity(Utils.createFeedbackEmailIntent(this));
    }

    @Override
    public void gotoAppStore(String packageName) {
        startActivity(Utils.createToGooglePlayIntent(this, packageName));
    }

    @Override
    public void vibrate() {
        // Vibrates for 100 ms; does nothing if the service is missing.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    @Override
    public void rate() {
        startActivity(Utils.createToGooglePlayIntent(this, getPackageName()));
    }

    @Override
    public void share() {
        // Sends the share_content text with a plain ACTION_SEND intent and no chooser.
        String msg = getResources().getString(R.string.share_content);
        startActivity(new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, msg));
    }

    @Override
    public void leaveBreadcrumb(String msg) {
    }

    @Override
    public void log(String msg) {
        Log.i("Cocos", msg);
    }

    @Override
    public void toast(final String msg) {
        // Script calls arrive off the UI thread, so the toast is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PluginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void removeOverlay() {
        // overlay becomes null after the posted removal runs, so calls after that do nothing.
        if (overlay != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                    overlay = null;
                }
            });
        }
    }

    @Override
    public void checkRealName() {
    }

    @Override
    public boolean isRealNameValid() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the resume time in the same time base that elapsedRealtime() returns to the
        // script.
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up is also sent to the script, but the event still goes to super so the system
        // volume changes.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            emitEvent("vol+");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAudioStreamVolumeChanged(boolean isUp) {
        if (isUp) {
            emitEvent("vol+");
        }
    }

    @Override
    public void onBackPressed() {
        sendMessage("back", "onBackPressed");
    }

    @Override
    public String language() {
        // Returns the default locale's language code in lower case, such as "en".
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    @Override
    public String getVersion() {
        // Returns "1.0.0" if the package cannot be found.
        String version = "1.0.0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    @Override
    public String getOnlineParam(String key) {
        return "";
    }

    @Override
    public String getDLinkId() {
        return dLinkId;
    }

    @Override
    public int getDLinkRewardCount() {
        return dLinkRewardCount;
    }

    @Override
    public void setEventParams(String eventParams) {
    }

    @Override
    public void setYFEventParams(String eventParams) {
        yfTrack.setEventParams(eventParams);
    }

    @Override
    public void onAdjustEvent(String event) {
    }

    @Override
    public void onFirebaseEvent(String event, String props, String values) {
    }

    @Override
    public String getLanIp() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> enCards = NetworkInterface
                    .getNetworkInterfaces();
            while (enCards.hasMoreElements()) {
                Enumeration<InetAddress> enumIpAddr = enCards.nextElement()
                        .getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress mInetAddress = enumIpAddr.nextElement();
                    if (!mInetAddress.isLoopbackAddress()) {
                        String ipAddress = mInetAddress.getHostAddress();
                        if (ipAddress.split("\\.").length == 4) {
                            return ipAddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return ip;
    }

    @Override
    public void reportException(String path, String data) {
    }

    @Override
    public void startLevel(String levelKey) {

    }

    @Override
    public void finishLevel(String levelKey) {

    }

    @Override
    public void failLevel(String levelKey) {

    }
}
