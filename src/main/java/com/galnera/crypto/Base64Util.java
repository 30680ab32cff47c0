/*
 * Base64 with the URL-safe alphabet ('-' and '_' in place of '+' and '/') and no line breaks, in
 * both directions.
 */
package com.galnera.crypto;

import android.util.Base64;

public class Base64Util {
    public static String encodeToBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] decodeFromBase64(String str) {
        return Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
