package com.galnera.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens mail, web pages and the app's store page in other apps.
 */
public class ExternalLinks {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static void sendEmail(Context context, String to) {
        sendEmail(context, to, null);
    }

    /** A mail to the address with the app name as subject and the body as text. */
    public static void sendEmail(Context context, String to, String body) {
        // ACTION_SENDTO with a mailto: URI matches only mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        // The subject is null when the app label cannot be read.
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppName(context));
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        start(context, intent);
    }

    /**
     * Shows the url; with inPlayStore the Play Store app opens it when installed, otherwise any
     * app that handles it.
     */
    public static void openUrl(Context context, String url, boolean inPlayStore) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (inPlayStore) {
            // Without the store app this fails with ActivityNotFoundException, which start
            // catches.
            intent.setPackage(PLAY_STORE_PACKAGE);
            if (start(context, intent)) {
                return;
            }
            // Clears the package so a browser can open the same link.
            intent.setPackage(null);
        }
        start(context, intent);
    }

    /** The app's store page, in the store app when there is one. */
    public static void openLikeUsPage(Context context) {
        // The store page link also opens in a browser, which is the fallback.
        openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(), true);
    }

    /** The application label, or null when the package cannot be found. */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** False, and nothing shown, when no app handles the intent. */
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
