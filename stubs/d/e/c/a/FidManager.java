/*
 * Stand-in for the data-acquisition SDK's device-id (fid) service, which is not here: a request
 * is logged and answered with an fid issued here.
 */
package d.e.c.a;

import android.text.TextUtils;

import java.util.UUID;

public final class FidManager {

    /** -1 stops further requests; 1 once an fid was issued. */
    public static int fidStatus;

    public static String fid;

    private FidManager() {
    }

    public static boolean hasFid() {
        return !TextUtils.isEmpty(fid);
    }

    public static void requestFid(String timestamp, String appId, String did, String gaid, String oaid,
            Runnable callback) {
        Logger.info("FidManager requestFid timestamp: " + timestamp + " appId: " + appId + " did: " + did);
        fid = UUID.randomUUID().toString();
        fidStatus = 1;
        if (callback != null) {
            callback.run();
        }
    }
}
