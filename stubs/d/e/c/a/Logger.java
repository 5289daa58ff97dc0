/*
 * Stand-in for the data-acquisition SDK's internal logger (the SDK's internals are not here):
 * writes to the Android log.
 */
package d.e.c.a;

import android.util.Log;

public final class Logger {

    private static final String TAG = "DataAcqu";

    private Logger() {
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
