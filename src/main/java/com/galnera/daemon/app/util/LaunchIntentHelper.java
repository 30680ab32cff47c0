/*
 * Builds a PendingIntent that opens the app's own launcher activity, for use wherever a tap should
 * open the app.
 */
package com.galnera.daemon.app.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class LaunchIntentHelper {

    /**
     * Opens the launcher activity; null when the package has none.
     */
    public static PendingIntent buildLaunchPendingIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return null;
        }
        // Request code 0 with an equal intent returns the same PendingIntent on every call.
        // FLAG_IMMUTABLE stops the receiver from changing the intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
