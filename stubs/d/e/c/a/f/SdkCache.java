/*
 * Stand-in for the data-acquisition SDK's cache, which is not here: the values are kept in the
 * app's preferences. cacheUtils stays null until init, which App calls at start.
 */
package d.e.c.a.f;

import android.content.Context;
import android.content.SharedPreferences;

public final class SdkCache {

    public static SdkCache cacheUtils;

    private final SharedPreferences preferences;

    private SdkCache(Context context) {
        preferences = context.getSharedPreferences("dataacqu_cache", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        cacheUtils = new SdkCache(context.getApplicationContext());
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
