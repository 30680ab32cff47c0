package com.galnera.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Permission and usage statistics. No analytics service is used, so every record goes to the
 * Android log, tagged with its kind.
 */
public class PermissionStats {
    private static final String TAG = "PermissionStats";

    public static void trackPermissionEvent(Context context, String event) {
        log("permission", event);
    }

    public static void logCount(Context context, String key) {
        log("count", key);
    }

    public static void logEvent(Context context, String event) {
        log("event", event);
    }

    public static void trackStat(Context context, String stat) {
        log("stat", stat);
    }

    public static void trackOtherProcess(Context context, String step) {
        log("process", step);
    }

    public static void trackShow(Context context, String show) {
        log("show", show);
    }

    /** Records that applying the call flash succeeded. */
    public static void markFlashSuccess() {
        log("stat", "call_flash_success");
    }

    /**
     * Groups request results into "phone", "contact" and "storage"; a group is true only when
     * every permission of it that was asked for is granted. Groups not asked for are absent.
     */
    public static Map<String, Boolean> buildPermissionMap(String[] permissions, int[] grants) {
        // permissions and grants must line up by index, with grants at least as long. A cancelled
        // request with empty arrays gives an empty map.
        Map<String, Boolean> map = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            String group = groupOf(permissions[i]);
            if (group == null) {
                // Permissions outside the three groups do not appear in the map.
                continue;
            }
            boolean granted = grants[i] == PackageManager.PERMISSION_GRANTED;
            Boolean previous = map.get(group);
            // Grants are ANDed within a group, e.g. READ_CONTACTS granted and WRITE_CONTACTS
            // denied give contact=false.
            map.put(group, previous == null ? granted : previous && granted);
        }
        return map;
    }

    private static String groupOf(String permission) {
        // A null permission throws NullPointerException here, since switch on a String
        // dereferences it.
        switch (permission) {
            case Manifest.permission.ANSWER_PHONE_CALLS:
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return "phone";
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                return "contact";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "storage";
            default:
                return null;
        }
    }

    private static void log(String kind, String name) {
        // One line per record, e.g. "stat call_flash_success".
        Log.i(TAG, kind + " " + name);
    }
}
