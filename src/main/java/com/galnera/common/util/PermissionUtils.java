/*
 * Reports whether the app holds runtime permissions and special grants: overlay, write-settings,
 * notification-listener access and default-dialer status. It also opens the system settings
 * screens where the special grants are given. Several checks return true without asking the system
 * on API levels below the one they are gated on. hasAllCallPermissions joins the runtime checks
 * and the special-grant checks into one answer.
 */
package com.galnera.common.util;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationManagerCompat;
import android.telecom.TelecomManager;

import java.util.Set;

public class PermissionUtils {
    /**
     * Computed once at class load from the running API level; isOreo gates the ANSWER_PHONE_CALLS
     * check in the call-permission methods.
     */
    private static boolean isOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    private static boolean isPie = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    /**
     * Fixed at false, so hasAllCallPermissions never requires notification-listener access.
     */
    public static boolean isNotificationAccessNeeded() {
        return false;
    }

    /**
     * 当前app是否是系统默认的电话
     *
     * @return true为是默认的电话 false 不是默认电话
     */
    public static boolean isDefaultDialer(Context context) {
        boolean isDefault = false;
        // Only when running API 23+ call this method
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager systemService = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (null != systemService) {
                // Compares package names. If getDefaultDialerPackage returns null, equals gives
                // false.
                isDefault = context.getPackageName().equals(systemService.getDefaultDialerPackage());
            } else {
                isDefault = false;
            }
        }
        return isDefault;
    }


    /**
     * An empty array counts as all granted, and Android delivers empty results when a permission
     * request is interrupted. For example, [] gives true and [GRANTED, DENIED] gives false.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 悬浮窗权限 :Android 6.0以上，引入了一个新的系统权限android.Manifest.permission
     * #SYSTEM_ALERT_WINDOW，在普通应用中成为一个特殊权限。
     *
     * @param context context
     * @return boolean
     */
    public static boolean canDrawOverlays(Context context) {
        boolean result = true;
        // Below API 23 overlays need no runtime grant, so the method reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(context);
        }
        return result;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // Through KitKat this returns true without looking at the enabled listeners.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
            return packageNames.contains(context.getPackageName());
        }
    }

    /**
     * First tries the standard listener-settings action. If no activity handles it, the method
     * falls back to naming the Settings activity directly with a fragment extra, and any failure
     * there is only printed. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start either
     * screen.
     */
    public static void openNotificationAccessSettings(Context context) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Does nothing below API 23, where overlays need no grant.
     */
    public static void openOverlaySettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The package URI opens the overlay page for this app rather than the list of all
            // apps.
            Intent intent = new Intent(Settings
                    .ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Below API 23 the app is treated as able to write settings.
     */
    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        } else {
            return true;
        }
    }

    /**
     * Makes no API check, so callers must check the level before calling. No NEW_TASK flag is
     * added, so starting it from a non-activity context throws.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void openWriteSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);

    }


    /**
     * Requires both the read and the write contacts permission.
     */
    public static boolean hasContactsPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PERMISSION_GRANTED;
    }

    /**
     * The strictest check. It needs contacts read and write, phone state, call phone,
     * write-settings, overlay and, from Oreo on, answer-calls. The notification-listener term is
     * always satisfied while isNotificationAccessNeeded returns false.
     */
    public static boolean hasAllCallPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PERMISSION_GRANTED &&
                PermissionUtils.canWriteSettings(context) &&
                PermissionUtils.canDrawOverlays(context) &&
                (!PermissionUtils.isNotificationAccessNeeded() || PermissionUtils.isNotificationListenerEnabled(context))
                && (!PermissionUtils.isOreo || (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PERMISSION_GRANTED));
    }

    /**
     * Requires both storage permissions; FileUtils.getAppCachePath uses this to decide whether to
     * use external storage.
     */
    public static boolean hasStoragePermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED;
    }

    /**
     * The same runtime permissions as hasAllCallPermissions, but without the write-settings,
     * overlay and notification-listener grants.
     */
    public static boolean hasCallPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PERMISSION_GRANTED &&
                (!PermissionUtils.isOreo || (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PERMISSION_GRANTED));
    }
}
