/*
 * Stand-in for the SDK X services (policy dialog and analytics), which are not here: the policy
 * dialog is a plain AlertDialog whose accept button records the consent where the app reads it,
 * and each tracked event is recorded and logged.
 */
package com.ixtafen.sdkx.standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.SdkXComponent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInSdkXComponent implements SdkXComponent {

    /** The events and user properties tracked so far, oldest first. */
    public final List<String> tracked = new CopyOnWriteArrayList<>();

    @Override
    public void showPrivatePolicy(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy Policy")
                .setMessage("Please read and accept the Privacy Policy and the Terms of Service to play.")
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> activity
                        .getSharedPreferences(".ads", Context.MODE_PRIVATE)
                        .edit().putBoolean("isAcceptPolicy", true).apply())
                .show();
    }

    @Override
    public void trackEvent(EventEndPoint endPoint, String key, Map<String, ?> eventParams) {
        record(endPoint + " event " + key + " " + eventParams);
    }

    @Override
    public void setUserProperty(EventEndPoint endPoint, String key, Object value) {
        record(endPoint + " property " + key + "=" + value);
    }

    private void record(String entry) {
        tracked.add(entry);
        Log.i("SdkX", entry);
    }
}
