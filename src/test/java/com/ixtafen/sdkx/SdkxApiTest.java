/*
 * Unit checks for the sdkx layer: the two component fallbacks, the ad-listener wrapper, Purchase
 * JSON parsing and the default component's launch flow. The fallback test empties the static
 * component slots and restores them in finally, since other tests share them. Only the launch-flow
 * test starts the activity.
 */
package com.ixtafen.sdkx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.callevex.plugin.AppHarness;
import com.callevex.plugin.PluginActivity;

import org.json.JSONException;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.ResultCallback;
import ads.ResultCallbackAdapter;

public class SdkxApiTest extends AppHarness {

    @Test
    public void fallbacksServeDefaultsUntilSomethingIsInjected() {
        AdsComponent injectedAds = SdkxKt.adsComponent;
        SdkXComponent injectedSdkX = SdkxKt.sdkXComponent;
        try {
            // With both slots empty, each fallback must build its default component; after
            // injection it must return the injected object itself.
            SdkxKt.adsComponent = null;
            SdkxKt.sdkXComponent = null;
            assertTrue(AdsFallback.INSTANCE.invoke() instanceof DefaultAdsComponent);
            assertTrue(SdkXFallback.INSTANCE.invoke() instanceof DefaultSdkXComponent);
            SdkxKt.injectAdsComponent(injectedAds);
            SdkxKt.injectSdkXComponent(injectedSdkX);
            assertSame(injectedAds, AdsFallback.INSTANCE.invoke());
            assertSame(injectedSdkX, SdkXFallback.INSTANCE.invoke());
        } finally {
            SdkxKt.adsComponent = injectedAds;
            SdkxKt.sdkXComponent = injectedSdkX;
        }
    }

    @Test
    public void wrapAdListenerForwardsEachCallback() {
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy records each method name; calls.add returns true and the ternary gives
        // null either way, which suits the void callbacks.
        AdListener recorder = (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(),
                new Class<?>[]{AdListener.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null);
        WrapAdListener wrap = new WrapAdListener(recorder);
        Ad ad = new Ad(AdType.VIDEO, "net", "unit", null, null);
        Exception e = new Exception("x");
        wrap.onAdLoaded(ad);
        wrap.onAdFailedToLoad(ad, e);
        wrap.onAdShown(ad);
        wrap.onAdFailedToShow(ad, e);
        wrap.onAdRewarded(ad);
        wrap.onAdClicked(ad);
        wrap.onAdClosed(ad);
        wrap.onAdRevenue(ad);
        // All eight callbacks must reach the wrapped listener once each, in the order they were
        // called.
        assertEquals(Arrays.asList("onAdLoaded", "onAdFailedToLoad", "onAdShown", "onAdFailedToShow", "onAdRewarded",
                "onAdClicked", "onAdClosed", "onAdRevenue"), calls);
    }

    @Test
    public void purchaseFromJsonParsesOrThrows() throws JSONException {
        String json = "{\"skuId\":\"gems_100\",\"type\":\"inapp\",\"price\":\"$0.99\",\"priceMicros\":990000,"
                + "\"currencyCode\":\"USD\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"t\",\"purchaseTime\":5}";
        // The type string inapp must parse to Type.INAPP and priceMicros to the long 990000.
        Purchase purchase = Purchase.Companion.fromJson(json);
        assertEquals(Purchase.Type.INAPP, purchase.getType());
        assertEquals(990000L, purchase.getPriceMicros());
        // A missing orderId key must throw JSONException, and an unknown type string such as gift
        // must throw IllegalArgumentException.
        assertThrows(JSONException.class, () -> Purchase.Companion.fromJson(json.replace("\"orderId\"", "\"order\"")));
        assertThrows(IllegalArgumentException.class, () -> Purchase.Companion.fromJson(json.replace("inapp", "gift")));
    }

    @Test
    public void launchFlowReportsThroughTheAdapter() {
        PluginActivity activity = start();
        final List<Object> results = new ArrayList<>();
        // The callback stores the action and the completion flag; with null as the second
        // launchFlow argument, the default component must report CHECK_GAME_TIME with true.
        ResultCallback<LaunchAction, Boolean> callback = (action, complete) -> results.addAll(Arrays.asList(action, complete));
        new DefaultSdkXComponent().launchFlow(activity, null, new ResultCallbackAdapter(callback));
        assertEquals(Arrays.asList(LaunchAction.CHECK_GAME_TIME, true), results);
    }
}
