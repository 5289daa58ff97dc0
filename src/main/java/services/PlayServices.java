/*
 * Checks whether Google Play services is installed and enabled on the device, and records the
 * listener passed to init in ListenerHolder.
 */
package services;

import android.content.Context;
import android.content.pm.PackageManager;

import listener.ListenerHolder;

public final class PlayServices {

    private static final String PACKAGE = "com.google.android.gms";

    private PlayServices() {
    }

    /**
     * True when Google Play services is installed and enabled on the device.
     */
    public static boolean isAvailable(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package answers false rather than throwing.
            return false;
        }
    }

    public static void init(Context context, ListenerHolder.Listener listener) {
        // Each call replaces the held listener, so the last one given wins.
        ListenerHolder.listener = listener;
    }
}
