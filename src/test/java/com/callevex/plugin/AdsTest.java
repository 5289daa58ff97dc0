package com.callevex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixtafen.sdkx.SdkxKt;
import com.ixtafen.sdkx.standin.StandInAdsComponent;
import com.ixtafen.sdkx.standin.StandInSdkXComponent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdsTest extends AppHarness {

    /**
     * Collects the messages logged under one tag in order, so a test can check the line of the nth
     * event.
     */
    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void videoLoadsThenShowsRewardsAndCloses() {
        start();
        assertFalse(Plugin.hasVideo());
        // Nothing is ready right after start; after the main looper advances 1000 ms, the video
        // is.
        advance(1000);
        assertTrue(Plugin.hasVideo());
        Plugin.setLogEnable(true);
        Plugin.showVideo();
        // Show, reward and close arrive in that order, and the reward event carries true.
        assertEquals(Arrays.asList(event("onRewardVideoShow", "yy_ad_reward_show"), event("onReward", "true"),
                event("onAdClosed", "video")), script());
        assertTrue(logged("YFEvent", "event:ad_show, "));
        assertTrue(logged("YFEvent", "event:ad_ok, "));
    }

    @Test
    public void interstitialShowsAndClosesAndBannerShowsAndHides() {
        start();
        advance(1000);
        assertTrue(Plugin.hasInterstitial());
        // The interstitial emits show and then close, with no reward event.
        Plugin.showInterstitial(false);
        assertEquals(Arrays.asList(event("onPopupAdShow", "yy_ad_popup_show"), event("onAdClosed", "interstitial")),
                script());

        StandInAdsComponent ads = (StandInAdsComponent) SdkxKt.getAds();
        assertTrue(Plugin.hasBanner());
        Plugin.showBanner();
        assertTrue(ads.bannerShown);
        Plugin.hideBanner();
        assertFalse(ads.bannerShown);
    }

    @Test
    public void acceptedPolicyLoadsTheMainSceneOnce() {
        start();
        assertTrue(Plugin.showPolicyDialog());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open, 3000 ms pass without any script line, so the main scene waits
        // for acceptance.
        advance(3000);
        assertTrue(script().isEmpty());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Acceptance is stored as isAcceptPolicy in the .ads preferences.
        assertTrue(app.getSharedPreferences(".ads", Context.MODE_PRIVATE).getBoolean("isAcceptPolicy", false));
        advance(1000);
        // The scene loads within 1000 ms of acceptance, and a further 5000 ms adds no second line.
        assertEquals(Collections.singletonList("cc.director.loadScene('main')"), script());
        advance(5000);
        assertEquals(1, script().size());

        // Once the policy is accepted, no new dialog is made: the call returns false and the
        // latest dialog is still the first one.
        assertFalse(Plugin.showPolicyDialog());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void umengEventsReachTheSdkWithTheirPairs() {
        start();
        Plugin.setLogEnable(true);
        StandInSdkXComponent sdk = (StandInSdkXComponent) SdkxKt.getSdkX();
        sdk.tracked.clear();
        Plugin.onUmengEvent("e");
        Plugin.onUmengEvent("um_plus_game_use", "game_amount,game_item", "5,sword");
        // An event without pairs reaches the SDK with null params.
        assertEquals("UMENG event e null", sdk.tracked.get(0));
        // The map's key order is not fixed, so both orders are accepted.
        assertTrue(sdk.tracked.get(1).matches("UMENG event um_plus_game_use \\{(game_item=sword, game_amount=5"
                + "|game_amount=5, game_item=sword)}"));
        assertTrue(logged("UmengEvent", "event:e"));
        // The second UmengEvent line belongs to the pair event, and each pair is written as
        // key:value followed by a comma and a space.
        String line = messages("UmengEvent").get(1);
        assertTrue(line.startsWith("event:um_plus_game_use, ") && line.contains("game_amount:5, ")
                && line.contains("game_item:sword, "));
    }

    @Test
    public void yfEventsMergeTheCommonProperties() {
        start();
        Plugin.setLogEnable(true);
        // The common properties come from a JSON object and merge into each later event.
        Plugin.setYFEventParams("{\"ad_id\":\"a1\",\"uid\":\"7\"}");
        Plugin.onYFEvent("ad_show", "ad_type,ad_provider", "video,standin");
        Plugin.onYFEvent("level_up", "level", "3");
        List<String> lines = messages("YFEvent");
        assertTrue(lines.get(0).contains("ad_id:a1, ") && lines.get(0).contains("uid:7, ")
                && lines.get(0).contains("ad_type:video, "));
        // level_up carries uid but not ad_id, while ad_show with type video carried both.
        assertTrue(lines.get(1).contains("uid:7, ") && lines.get(1).contains("level:3, "));
        assertFalse(lines.get(1).contains("ad_id"));
    }

    // The rules these rest on.

    @Test
    public void yfTrackPairsByPositionAndKeepsAdIdOffBannerAndInterstitial() {
        // YFTrack is used directly, without starting the app; setting showLog on the instance
        // makes it log.
        YFTrack track = new YFTrack();
        track.showLog = true;
        track.setEventParams("{\"ad_id\":\"a1\"}");
        // Keys and values pair by position, and the key c has no value, so it is left out: three
        // keys with two values give a:1 and b:2.
        track.onYFEvent("custom", "a,b,c", "1,2");
        track.onYFEvent("ad_show", "ad_type", "interstitial");
        track.onYFEvent("ad_click", "ad_type", "banner");
        List<String> lines = messages("YFEvent");
        assertTrue(lines.get(0).contains("a:1, ") && lines.get(0).contains("b:2, "));
        assertFalse(lines.get(0).contains("c:") || lines.get(0).contains("ad_id"));
        // ad_id stays off the interstitial ad_show and the banner ad_click.
        assertFalse(lines.get(1).contains("ad_id"));
        assertFalse(lines.get(2).contains("ad_id"));
    }

    @Test
    public void onlyGameUseSendsTypedFirebaseValues() {
        start();
        final List<Bundle> bundles = new ArrayList<>();
        // Replacing the activity's analytics instance captures each bundle that is sent.
        activity.firebaseAnalytics = new FirebaseAnalytics() {
            @Override
            public void logEvent(String event, Bundle bundle) {
                bundles.add(bundle);
            }
        };
        Plugin.onUmengEvent("shop", "game_amount", "5");
        Plugin.onUmengEvent("um_plus_game_use", "game_amount", "5");
        // For other events the value stays the string 5 under game_amount. For um_plus_game_use,
        // game_amount is absent and the long 5 is read under the empty key.
        assertEquals("5", bundles.get(0).getString("game_amount"));
        assertNull(bundles.get(1).get("game_amount"));
        assertEquals(5L, bundles.get(1).getLong(""));
    }
}
