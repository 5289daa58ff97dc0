package com.callevex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alrovo.city.simulation.idle.BuildConfig;

final class Utils {

    private Utils() {
    }

    public static boolean isFinishOrDestroyed(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * A mail intent whose subject names the app and its version; the user picks the mail app and
     * the recipient.
     */
    public static Intent createFeedbackEmailIntent(Context context) {
        String subject = context.getApplicationInfo().loadLabel(context.getPackageManager())
                + " " + BuildConfig.VERSION_NAME + " Feedback";
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject);
    }

    /**
     * The Google Play page of the given package; the Play Store opens it, or a browser where the
     * store is missing.
     */
    public static Intent createToGooglePlayIntent(Context context, String packageName) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
    }
}
