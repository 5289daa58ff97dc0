/*
 * Stand-in for the data-acquisition SDK's time calibration, whose time server is not here: this
 * machine's clock answers as the server. sync keeps the server's offset from the elapsed-time
 * clock and sets the cached is_calibration_time.
 */
package d.e.c.a.h;

import android.os.SystemClock;

import d.e.c.a.Logger;
import d.e.c.a.f.SdkCache;

public final class TimeCalibrator {

    private static boolean calibrated;
    private static long serverOffset;

    private TimeCalibrator() {
    }

    public static void sync() {
        serverOffset = serverTime() - SystemClock.elapsedRealtime();
        calibrated = true;
        if (SdkCache.cacheUtils != null) {
            SdkCache.cacheUtils.putBoolean("is_calibration_time", true);
        }
        Logger.info("TimeCalibrator time calibrated, offset: " + serverOffset);
    }

    public static boolean isCalibrated() {
        return calibrated;
    }

    /**
     * The server's time in milliseconds at the given elapsed-time reading; until a sync, the
     * device's own clock stands in for the server.
     */
    public static long calibrate(long elapsedRealtime) {
        long offset = calibrated ? serverOffset : System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return elapsedRealtime + offset;
    }

    private static long serverTime() {
        return System.currentTimeMillis();
    }
}
