/*
 * Extends App with two static startup hooks that run after the superclass steps. Only the create
 * hook does any work: it registers the real-name SDK's activity lifecycle callbacks with the
 * application.
 */
package com.bz.simplesdk.realname;

import android.app.Application;
import android.content.Context;

import com.game.realname.sdk.RealNameSDKManager;
import com.callevex.plugin.App;

public class FakeApp extends App {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        attachBaseContextInit(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes this application so that the SDK's callbacks see every activity created from this
        // point on.
        onCreateInit(this);
    }

    public static void attachBaseContextInit(Context base) {
    }

    public static void onCreateInit(Application application) {
        application.registerActivityLifecycleCallbacks(RealNameSDKManager.activityLifecycleCallbacks);
    }
}
