package com.callevex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.game.realname.sdk.RealNameSDKManager;
import com.ixtafen.sdkx.SdkxKt;
import com.ixtafen.sdkx.standin.StandInAdsComponent;
import com.ixtafen.sdkx.standin.StandInSdkXComponent;
import com.zenratra.sdk.dataacqu.utils.DateTimeChangedReceiver;

import d.e.c.a.FidManager;
import d.e.c.a.PluginLifecycle;
import d.e.c.a.f.SdkCache;
import d.e.c.a.h.TimeCalibrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

public class AppWiringTest extends AppHarness {

    /**
     * A subclass used to show that the lifecycle callbacks match PluginActivity's exact class, not
     * any subclass.
     */
    public static class GameActivity extends PluginActivity {
    }

    private void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Passing true sets a connected Wi-Fi network as active; false sets none, which the
        // receivers treat as offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void broadcast(String action) {
        // Broadcasts are delivered through the main looper, so idling runs the receivers before
        // the asserts.
        app.sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void startJoinsTheParts() {
        assertTrue(SdkxKt.getAds() instanceof StandInAdsComponent);
        assertTrue(SdkxKt.getSdkX() instanceof StandInSdkXComponent);
        start();
        assertSame(activity, RealNameSDKManager.currentActivity);
        // Of the callbacks that setup drives, only created and resumed are recorded.
        assertEquals(Arrays.asList("created", "resumed"), PluginLifecycle.events);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(SdkCache.cacheUtils.getBoolean("is_calibration_time"));
    }

    @Test
    public void onlyPluginActivityLifecycleIsTracked() throws Exception {
        start();
        Plugin.policy();
        openStarted();
        controller.pause().stop().destroy();
        // The policy page's activity adds nothing; tearing PluginActivity down appends paused,
        // stopped and destroyed.
        assertEquals(Arrays.asList("created", "resumed", "paused", "stopped", "destroyed"), PluginLifecycle.events);
    }

    @Test
    public void subclassOfPluginActivityIsNotTracked() {
        PluginActivity game = Robolectric.buildActivity(GameActivity.class).get();
        YFLifecycleCallbacks callbacks = new YFLifecycleCallbacks();
        // The callbacks are called by hand with a GameActivity, and none of them records anything.
        callbacks.onActivityCreated(game, null);
        callbacks.onActivityResumed(game);
        callbacks.onActivityDestroyed(game);
        assertTrue(PluginLifecycle.events.isEmpty());
    }

    @Test
    public void timeChangeClearsCalibrationAndRecalibratesOnlyOnline() {
        SdkCache cache = SdkCache.cacheUtils;
        cache.putBoolean("is_calibration_time", true);
        online(false);
        // A time change clears the calibration flag even offline, and a date change while online
        // sets it again.
        broadcast(Intent.ACTION_TIME_CHANGED);
        assertFalse(cache.getBoolean("is_calibration_time"));
        online(true);
        broadcast(Intent.ACTION_DATE_CHANGED);
        assertTrue(cache.getBoolean("is_calibration_time"));

        cache.putBoolean("is_calibration_time", false);
        // A null intent and an unrelated action both leave the flag false.
        new DateTimeChangedReceiver().onReceive(app, null);
        new DateTimeChangedReceiver().onReceive(app, new Intent(Intent.ACTION_BATTERY_LOW));
        assertFalse(cache.getBoolean("is_calibration_time"));
    }

    @Test
    public void networkChangeCalibratesAndRequestsAnFid() {
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(TimeCalibrator.isCalibrated());
        assertTrue(SdkCache.cacheUtils.getBoolean("is_calibration_time"));
        assertTrue(FidManager.hasFid());
        // The log carries the calibrated time in whole seconds: 5000 ms calibrated logs 5.
        long seconds = TimeCalibrator.calibrate(SystemClock.elapsedRealtime()) / 1000L;
        assertTrue(logged("DataAcqu", "requestFid timestamp: " + seconds + " "));
    }

    @Test
    public void networkChangeSkipsWhatIsDoneOrBarred() {
        // With the flag already true calibration is skipped, and fidStatus -1 stops the fid
        // request.
        SdkCache.cacheUtils.putBoolean("is_calibration_time", true);
        FidManager.fidStatus = -1;
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertFalse(TimeCalibrator.isCalibrated());
        assertFalse(FidManager.hasFid());
    }

    @Test
    public void offlineNetworkChangeDoesNothing() {
        online(false);
        // Without an active network, neither calibration nor the fid request runs.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertFalse(TimeCalibrator.isCalibrated());
        assertFalse(FidManager.hasFid());
    }
}
