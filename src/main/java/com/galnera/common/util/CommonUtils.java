/*
 * Static helpers for phone-number formatting, activity and service state checks, list comparison
 * and an MD5 hex digest. The methods are independent and share no state.
 */
package com.galnera.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CommonUtils {

    /**
     * Strips spaces and hyphens, then splits an 11-character result as 3-4-4 joined by hyphens;
     * for example, "123 4567 8901" becomes "123-4567-8901". Any other length is returned stripped
     * but unsplit, and null or blank input gives an empty string.
     */
    public static String formatPhone(String phone) {
        String newPhone = "";
        String tempPhone;
        if (phone == null || phone.trim().length() == 0) {
            return newPhone;
        }
        tempPhone = phone.trim();
        tempPhone = tempPhone.replace(" ", "");

        tempPhone = tempPhone.replace("-", "");

        if (tempPhone.length() == 11) {
            newPhone = tempPhone.substring(0, 3) + "-" + tempPhone.substring(3,
                    7) + "-" +
                    tempPhone.substring(7, 11);
        } else {
            newPhone = tempPhone;
        }
        return newPhone;
    }

    /**
     * Non-activity contexts, such as the application context, count as alive; only an Activity is
     * inspected.
     */
    public static boolean isActivityAlive(Context context) {
        if (null == context) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // From KitKat on, both isFinishing and isDestroyed are checked; below that, only
            // isFinishing is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            return !activity.isFinishing();
        }
        return true;
    }

    /**
     * 判断服务是否开启
     *
     * @param mContext context
     * @return boolean
     */
    public static boolean isServiceRunning(Context mContext, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Compares fully qualified class names against each running service. On newer Android
        // versions, getRunningServices may report only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotEmpty(List list) {
        return list != null && list.size() > 0;
    }


    /**
     * Treats null and an empty list as equal. After the size check it relies on containsAll, which
     * ignores how often an element occurs, so [x, x, y] and [x, y, y] are reported as having the
     * same items.
     */
    public static <E> boolean hasSameItems(List<E> a, List<E> b) {
        // The same reference, including both being null, returns true at once.
        if (a != b) {
            if (((a == null) && (b != null) && (0 == b.size())) ||
                    (b == null && (a != null) && 0 == a.size())) {
                return true;
            }

            // only one of the lists is null and the other is not empty
            if (a == null || b == null) {
                return false;
            }

            if (a.size() != b.size()) {
                return false;
            }

            return a.containsAll(b);

        } else {
            return true;
        }
    }

    /**
     * Same stripping and 3-4-4 split as formatPhone, but the groups are joined with spaces, as in
     * "123 4567 8901".
     */
    public static String formatPhoneSpaced(String phone) {
        String newPhone = "";
        String tempPhone;
        if (phone == null || phone.trim().length() == 0) {
            return newPhone;
        }
        tempPhone = phone.trim();
        tempPhone = tempPhone.replace(" ", "");

        tempPhone = tempPhone.replace("-", "");

        if (tempPhone.length() == 11) {
            newPhone = tempPhone.substring(0, 3) + " " + tempPhone.substring(3, 7) + " " + tempPhone.substring(7, 11);
        } else {
            newPhone = tempPhone;
        }
        return newPhone;
    }


    /**
     * Hashes the bytes of info in the platform default charset. It returns "" if MD5 is
     * unavailable, and null info throws.
     */
    public static String md5(String info) {
        byte[] digestBytes;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(info.getBytes());
            digestBytes = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }

        // Signum 1 makes the digest a positive number. toString(16) drops leading zero digits; for
        // example, a digest whose first byte is 0x0a gives 31 digits before padding.
        String hex = new BigInteger(1, digestBytes).toString(16);

        // pad with leading zeros to 32 hex digits
        while (hex.length() < 32) {
            hex = "0" + hex;
        }
        return hex;

    }


}
