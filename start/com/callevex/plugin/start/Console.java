/*
 * main runs this class under JUnit so the Robolectric runner builds the app, then run() reads
 * input lines, handle() acts on each one and report() prints what followed. The app starts lazily:
 * store lines must come first, and the first other line starts PluginActivity with either a link
 * intent or a plain launch intent. The controller, the store and four counters persist across
 * lines; the counters mark how far each growing output list has been printed, so nothing prints
 * twice.
 */
package com.callevex.plugin.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.vending.billing.PlayStoreBillingService;
import com.callevex.plugin.Plugin;
import com.callevex.plugin.PluginActivity;
import com.callevex.plugin.R;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start: runs the app in Robolectric (FakeApp and PluginActivity from the manifest) and plays
 * the engine's script side as a console. Each input line is a Plugin call, as the engine's
 * reflection bridge makes it (Plugin.name(JSON arguments)), or a host line for what the device or
 * the user does. After each line it prints what came back: the return value, the script lines
 * the app sent, toasts, started activities (opening the app's own) and log lines. It exits with 1
 * when an input line failed.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

    /**
     * An optional first argument names the input file; without it, lines come from standard input.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("console.input", args[0]);
        }
        Result result = new JUnitCore().run(Console.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        // Exit code 0 only when the run passed; run() fails when any input line failed, which
        // gives 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Log tags of Robolectric's host and of the engine bridge, whose lines print as script lines. */
    private static final Set<String> HOST_TAGS = new HashSet<>(Arrays.asList(
            "LifecycleMonitor", "OverlayConfig", "WindowOnBackDispatcher", "Cocos2dxJsBridge"));

    private Application app;
    private ActivityController<PluginActivity> controller;
    private PlayStoreBillingService store;
    /**
     * Counts of script lines, log lines and toasts already printed; report() resumes from them on
     * every call.
     */
    private int scriptLines;
    private int logLines;
    private int toasts;
    /**
     * Input lines that threw; checked once the input ends.
     */
    private int failedLines;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("app: " + app.getClass().getName());
        String file = System.getProperty("console.input");
        try (BufferedReader in = new BufferedReader(file != null ? new FileReader(file)
                : new InputStreamReader(System.in))) {
            // Lines are trimmed; blank lines and lines starting with # are skipped without being
            // echoed or reported.
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    handle(line);
                } catch (Exception e) {
                    // A reflective Plugin call wraps what it throws, so the cause is printed when
                    // there is one.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    System.out.println("error: " + cause);
                    failedLines++;
                }
                // Runs after failing lines too, so output produced before the failure still
                // prints.
                report();
            }
        }
        // A non-zero count fails this test, which main turns into exit code 1.
        assertEquals("input lines that failed", 0, failedLines);
    }

    private void handle(String line) throws Exception {
        // Splits only at the first whitespace run: "store a b" gives command store and rest "a b".
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        // Handled before the lazy start below, because installStore refuses to run once the app
        // has started.
        if (words[0].equals("store")) {
            installStore(rest);
            return;
        }
        if (words[0].equals("link")) {
            // A link before any other line starts the app with this VIEW intent; once started, it
            // goes to the running activity through newIntent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).setClass(app, PluginActivity.class);
            if (controller == null) {
                start(intent);
            } else {
                controller.newIntent(intent);
            }
            return;
        }
        // Any other first line starts the app with a plain launch intent and prints what startup
        // produced before the line itself runs.
        if (controller == null) {
            start(new Intent(app, PluginActivity.class));
            report();
        }
        Activity activity = controller.get();
        switch (words[0]) {
            case "key":
                // Only back and volume-up are accepted; anything else throws before a key is sent.
                int code = rest.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_VOLUME_UP;
                if (!rest.equals("back") && !rest.equals("volume-up")) {
                    throw new IllegalArgumentException("key back | key volume-up");
                }
                // Down then up, as one full key press.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "volume":
                AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
                // down lowers music volume by one step and any other word raises it by one; the
                // change is then announced on the system settings URI so content observers on it
                // run.
                int step = rest.equals("down") ? -1 : 1;
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + step, 0);
                app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
                break;
            case "power":
                app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
                break;
            case "time-changed":
                app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
                break;
            case "network":
                ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
                // off clears the active network and anything else sets a connected Wi-Fi network;
                // the connectivity broadcast then reaches registered receivers.
                shadowOf(connectivity).setActiveNetworkInfo(rest.equals("off") ? null
                        : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "accept":
                // Clicks the positive button of the most recent alert dialog, and throws when none
                // is showing.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog == null || !dialog.isShowing()) {
                    throw new IllegalStateException("no dialog is showing");
                }
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            case "wait":
                // Moves the main looper's clock forward by the given milliseconds and runs what
                // falls due: "wait 3000" runs tasks posted up to 3 s ahead.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
                break;
            default:
                // Anything else must be a Plugin call; the prefix is cut off before parsing.
                if (!line.startsWith("Plugin.")) {
                    throw new IllegalArgumentException("unknown line");
                }
                call(line.substring("Plugin.".length()));
        }
    }

    private void start(Intent intent) {
        // setup() takes the activity through create, start and resume; the controller is kept for
        // later lines.
        controller = Robolectric.buildActivity(PluginActivity.class, intent).setup();
        System.out.println("started: " + controller.get().getClass().getName());
    }

    /** products: id,type,price text,price in micros,currency ... */
    private void installStore(String products) throws Exception {
        // The store is installed once; later store lines only add products.
        if (controller != null) {
            throw new IllegalStateException("install the store before the app starts");
        }
        if (store == null) {
            store = PlayStoreInstaller.install(app);
        }
        // Each space-separated product is five comma fields: gems_100,inapp,$0.99,990000,USD adds
        // gems_100 at $0.99, 990000 micros, in USD.
        for (String product : products.trim().split("\\s+")) {
            String[] fields = product.split(",");
            store.addProduct(fields[0], fields[1], fields[2], Long.parseLong(fields[3]), fields[4]);
        }
        System.out.println("store: " + products);
    }

    /** name(arguments as a JSON array's items), e.g. onUmengEvent("e", "k1,k2", "v1,v2"). */
    private void call(String text) throws Exception {
        int open = text.indexOf('(');
        if (open < 0 || !text.endsWith(")")) {
            throw new IllegalArgumentException("Plugin.name(arguments)");
        }
        String name = text.substring(0, open);
        // The argument text is wrapped in brackets and parsed as JSON: showInterstitial(false)
        // gives the name showInterstitial and the one-item array [false].
        JSONArray args = new JSONArray("[" + text.substring(open + 1, text.length() - 1) + "]");
        for (Method method : Plugin.class.getMethods()) {
            // The first public method with that name and argument count is used; overloads with
            // the same count are not told apart.
            if (method.getName().equals(name) && method.getParameterCount() == args.length()) {
                Object[] values = new Object[args.length()];
                Class<?>[] types = method.getParameterTypes();
                for (int i = 0; i < values.length; i++) {
                    // boolean and int parameters read the item with that type; every other
                    // parameter gets the item as a string.
                    values[i] = types[i] == boolean.class ? args.getBoolean(i)
                            : types[i] == int.class ? args.getInt(i) : args.getString(i);
                }
                // The null target calls Plugin's method as a static method; a return value prints
                // after "=", void methods print nothing.
                Object value = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + value);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no Plugin." + name + " with " + args.length() + " arguments");
    }

    /** Lets the main thread run, prints what came back, and opens the app's own started activities. */
    private void report() throws InterruptedException {
        boolean opened;
        // Repeats until a pass opens none of the app's own activities, since opening one can post
        // more work and start further activities.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Waits up to 20 s for each HttpClient thread, so network results are in place before
            // the output lists are read.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("HttpClient")) {
                    thread.join(20000);
                }
            }
            List<String> lines = Cocos2dxJavascriptJavaBridge.lines;
            // Prints only the new script lines, from the saved count to the end of the list.
            for (; scriptLines < lines.size(); scriptLines++) {
                System.out.println("script: " + lines.get(scriptLines));
            }
            List<Toast> shown = shadowOf(app).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; logLines < logs.size(); logLines++) {
                ShadowLog.LogItem item = logs.get(logLines);
                // Host tags and the bridge tag are skipped; the bridge's lines already print as
                // script lines.
                if (HOST_TAGS.contains(item.tag)) {
                    continue;
                }
                System.out.println("log: " + item.tag + ": " + item.msg + (item.throwable != null ? " (" + item.throwable + ")" : ""));
            }
            opened = false;
            // Every started activity is printed, but only those whose component is in the app's
            // own package are opened.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("activity: " + describe(intent));
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(intent);
                    opened = true;
                }
            }
        } while (opened);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            // The class comes from the intent's component and is built with the same intent, so
            // the activity sees its data and extras.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // When the opened layout has the webView id, the URL that WebView last loaded is
            // printed.
            WebView webView = activity.findViewById(R.id.webView);
            if (webView != null) {
                System.out.println("webview: " + shadowOf(webView).getLastLoadedUrl());
            }
        } catch (ClassNotFoundException e) {
            System.out.println("error: " + e);
        }
    }

    /**
     * Renders an intent as its action, then class, data and each extra as key=value; a null action
     * prints as null.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getComponent() != null) {
            text.append(" ").append(intent.getComponent().getClassName());
        }
        if (intent.getData() != null) {
            text.append(" ").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(" ").append(key).append("=").append(extras.get(key));
            }
        }
        return text.toString();
    }
}
