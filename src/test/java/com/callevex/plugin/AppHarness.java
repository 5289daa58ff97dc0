/*
 * Base class for the Robolectric tests. Before each test it sets static fields, which outlive a
 * test in one JVM, back to their starting values. It also provides helpers that start
 * PluginActivity, run or advance the paused main looper, read the script lines sent to the bridge,
 * and search logged messages. Tests call start first and then use app, controller and activity.
 */
package com.callevex.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import billing.BillingManager;
import billing.PurchaseVerifier;
import common.SdkLog;

import d.e.c.a.FidManager;
import d.e.c.a.PluginLifecycle;
import d.e.c.a.h.TimeCalibrator;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app as Android does (FakeApp from the manifest, then PluginActivity) and resets the
 * process-wide state that a real process would start without.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected Application app;
    protected ActivityController<PluginActivity> controller;
    protected PluginActivity activity;

    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each static field below is set back to its starting value, so that an activity, billing
        // client, SKU map, flag, fid or script line left by an earlier test cannot leak in.
        Plugin.api = null;
        Cocos2dxJavascriptJavaBridge.lines.clear();
        PluginLifecycle.events.clear();
        BillingManager.instance.billingClient = null;
        BillingManager.instance.skuDetailsMap.clear();
        PurchaseVerifier.instance.verifying = false;
        SdkLog.logEnabled = true;
        FidManager.fid = null;
        FidManager.fidStatus = 0;
        // calibrated is private, so it is reset through reflection; without this, tests that
        // expect the uncalibrated state would see an earlier calibration.
        Field calibrated = TimeCalibrator.class.getDeclaredField("calibrated");
        calibrated.setAccessible(true);
        calibrated.setBoolean(null, false);
    }

    protected PluginActivity start() {
        return start(new Intent(app, PluginActivity.class));
    }

    protected PluginActivity start(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, and idling afterwards runs the
        // work those callbacks posted.
        controller = Robolectric.buildActivity(PluginActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        // idle runs the tasks due now without moving the clock, while advance moves the clock and
        // runs what falls due: advance(1000) runs a task posted with a 1000 ms delay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The script lines the app has sent. */
    protected static List<String> script() {
        // Draining first makes the lines posted to the main thread visible; the live static list
        // is returned.
        idle();
        return Cocos2dxJavascriptJavaBridge.lines;
    }

    protected static String event(String name, String message) {
        // Builds the exact emit line: event("back", "keyBack") gives cc.systemEvent.emit('back',
        // 'keyBack').
        return "cc.systemEvent.emit('" + name + "', '" + message + "')";
    }

    protected static int logCount(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches by substring, so "event:e" counts any message that contains it.
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    protected static boolean logged(String tag, String text) {
        return logCount(tag, text) > 0;
    }

    /** Opens the next activity the app started, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openStarted() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class comes from the started intent's component, so the app must have started an
        // activity with an explicit component; otherwise this line throws.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }
}
