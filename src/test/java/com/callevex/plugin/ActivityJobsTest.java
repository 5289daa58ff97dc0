/*
 * Robolectric tests that start PluginActivity through AppHarness and check what Plugin's static
 * calls do. They cover deep links, the bundled policy and terms pages, the share, rate, store and
 * feedback intents, device answers, toast, vibration, overlay removal, key, volume and power
 * events, and the policy dialog. Each test starts the activity first. It then asserts on the
 * intents the app started, on Robolectric shadows, or on the script lines collected by the bridge.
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
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class ActivityJobsTest extends AppHarness {

    /**
     * Builds a deep link whose q parameter is the Base64 of a query string. It is URL-encoded
     * because Base64 can contain +, / and =.
     */
    private static Intent link(String query) {
        String q = Base64.encodeToString(query.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new Intent(Intent.ACTION_VIEW, Uri.parse("idlecity://open?q=" + Uri.encode(q)));
    }

    @Test
    public void deepLinkSendsItsIdAndReward() {
        // The test treats expire as month and day, so 1231, the last day of the year, is never in
        // the past.
        start(link("linkid=abc&reward=3&expire=1231"));
        assertTrue(script().contains("cc.systemEvent.emit('onDLink', \"abc\", 3)"));
        assertEquals("abc", Plugin.getDLinkId());
        assertEquals(3, Plugin.hasDLinkReward());

        // The second link arrives at the running activity and has no reward or expire; the test
        // expects reward 2 for it in both the script event and hasDLinkReward.
        controller.newIntent(link("linkid=def"));
        assertTrue(script().contains("cc.systemEvent.emit('onDLink', \"def\", 2)"));
        assertEquals(2, Plugin.hasDLinkReward());
    }

    @Test
    public void expiredLinkChangesNothing() {
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Day 00 of the current month is earlier than any real date, so this link counts as
        // expired.
        start(link(String.format(Locale.ROOT, "linkid=old&reward=5&expire=%02d00", month)));
        // An expired link sends no script line and leaves the id empty and the reward at -1.
        assertTrue(script().isEmpty());
        assertEquals("", Plugin.getDLinkId());
        assertEquals(-1, Plugin.hasDLinkReward());
    }

    @Test
    public void policyAndTermsShowTheBundledPages() throws Exception {
        start();
        Plugin.policy();
        // openStarted builds the activity that the policy call launched, so its WebView and the
        // URL it loaded can be read.
        WebView policy = this.<PrivateActivity>openStarted().findViewById(R.id.webView);
        assertEquals("file:///android_asset/html/privacypolicy.html", shadowOf(policy).getLastLoadedUrl());
        Plugin.terms();
        WebView terms = this.<TermsActivity>openStarted().findViewById(R.id.webView);
        assertEquals("file:///android_asset/html/termsofservice.html", shadowOf(terms).getLastLoadedUrl());
        // Opening both assets checks that the pages the WebViews load are bundled; a missing file
        // throws and fails the test.
        app.getAssets().open("html/privacypolicy.html").close();
        app.getAssets().open("html/termsofservice.html").close();
    }

    @Test
    public void shareRateStoreAndFeedbackStartTheirIntents() {
        start();
        Plugin.share();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
        Plugin.rate();
        // rate opens the Play page of the app's own package, the same URL form that gotoAppStore
        // builds for any other package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.alrovo.city.simulation.idle"),
                shadowOf(app).getNextStartedActivity().getData());
        Plugin.gotoAppStore("com.other.game");
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.other.game"),
                shadowOf(app).getNextStartedActivity().getData());
        Plugin.feedback();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The subject is the app label, the version name and "Feedback" joined by spaces, as
        // Utils.createFeedbackEmailIntent builds it.
        assertEquals("Idle City 1.2.0 Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void deviceInfoAnswers() {
        start();
        assertEquals(Locale.getDefault().getLanguage(), Plugin.language());
        assertEquals("1.2.0", Plugin.getVersion());
        assertFalse(Plugin.isTablet());
        String ip = Plugin.getLanIp();
        // The test host may have no LAN address, so empty is accepted; otherwise the answer must
        // be a dotted IPv4 address outside 127.x.
        assertTrue(ip, ip.isEmpty() || ip.matches("\\d{1,3}(\\.\\d{1,3}){3}") && !ip.startsWith("127."));
        // The paused main looper keeps the clock still unless it is advanced, so a delta of 0 can
        // demand equality.
        assertEquals(SystemClock.elapsedRealtime(), Plugin.elapsedRealtime(), 0f);
        assertEquals("", Plugin.getOnlineParam("any"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletAnswersTrue() {
        start();
        assertTrue(Plugin.isTablet());
    }

    @Test
    public void toastVibrateLogAndOverlay() {
        start();
        Plugin.toast("hello");
        // The toast goes through the main looper, so the queue is drained before reading it.
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        Plugin.vibrate();
        // One vibrate call lasts 100 ms.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Plugin.log("from the script");
        // Script log messages go out under the tag Cocos.
        assertTrue(logged("Cocos", "from the script"));

        View overlay = activity.overlay;
        assertNotNull(overlay.getParent());
        Plugin.removeOverlay();
        // Removal is posted, so the overlay stays attached until the looper runs; afterwards it is
        // detached and the field is cleared.
        idle();
        assertNull(overlay.getParent());
        assertNull(activity.overlay);
    }

    @Test
    public void keysVolumeAndPowerReachTheScript() {
        start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key and onBackPressed each emit a back event, with the messages keyBack and
        // onBackPressed.
        activity.onBackPressed();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1, 0);
        // Each volume change is followed by notifyChange on the settings URI that
        // AudioStreamVolumeObserver listens to. The expected list holds two vol+ lines and nothing
        // for the return to the old volume.
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // The list's order is the order of events; the charge line comes from the power-connected
        // broadcast.
        assertEquals(Arrays.asList(event("back", "keyBack"), event("back", "onBackPressed"),
                "Bridge.emitEvent('vol+')", "Bridge.emitEvent('vol+')", "Bridge.emitEvent('charge')"), script());
    }

    @Test
    public void policyDialogIsNotShownWhileFinishing() {
        start();
        activity.finish();
        // A finishing activity refuses the dialog: showPolicyDialog returns false and no dialog is
        // created.
        assertFalse(Plugin.showPolicyDialog());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
