/*
 * Forwards lifecycle events of PluginActivity to the static PluginLifecycle hooks and ignores
 * every other activity. The created, resumed, paused, stopped and destroyed events are forwarded.
 * Started and save-instance-state are left empty. An instance receives events only after it is
 * registered with an Application.
 */
package com.callevex.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.e.c.a.PluginLifecycle;

public class YFLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Matches by exact fully qualified class name, so a subclass of PluginActivity is not treated
     * as the target.
     */
    private static final String TARGET_NAME = PluginActivity.class.getName();

    private boolean isTarget(Activity activity) {
        return TARGET_NAME.equals(activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (isTarget(activity)) {
            PluginLifecycle.created();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (isTarget(activity)) {
            PluginLifecycle.resumed();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (isTarget(activity)) {
            PluginLifecycle.paused();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (isTarget(activity)) {
            PluginLifecycle.stopped();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (isTarget(activity)) {
            PluginLifecycle.destroyed();
        }
    }
}
