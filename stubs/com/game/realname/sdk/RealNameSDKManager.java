/*
 * Stand-in for the real-name verification SDK, which is not here: its lifecycle callbacks only
 * keep track of the activity in front, where the SDK would show its checks.
 */
package com.game.realname.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class RealNameSDKManager {

    public static Activity currentActivity;

    public static final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (currentActivity == activity) {
                        currentActivity = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };

    private RealNameSDKManager() {
    }
}
