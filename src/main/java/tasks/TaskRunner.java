package tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs deferred work on the main thread.
 */
public final class TaskRunner {

    private static final long DELAY_MILLIS = 3000L;

    /**
     * Runs the task 3 seconds from now.
     */
    public void schedule(Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, DELAY_MILLIS);
    }

    public static final class Holder {
        public static final TaskRunner instance = new TaskRunner();
    }
}
