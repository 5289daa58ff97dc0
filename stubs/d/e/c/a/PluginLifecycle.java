/*
 * Stand-in for the data-acquisition SDK's session tracking, which is not here: each lifecycle
 * event of the game activity is recorded and logged.
 */
package d.e.c.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PluginLifecycle {

    /** The events so far, oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private PluginLifecycle() {
    }

    public static void created() {
        record("created");
    }

    public static void resumed() {
        record("resumed");
    }

    public static void paused() {
        record("paused");
    }

    public static void stopped() {
        record("stopped");
    }

    public static void destroyed() {
        record("destroyed");
    }

    private static void record(String event) {
        events.add(event);
        Logger.info("PluginLifecycle " + event);
    }
}
