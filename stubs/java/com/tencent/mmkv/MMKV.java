// Stand-in for MMKV (native-only key-value store): one store kept in Android SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store under the names the app calls: {@code a(key, value)} writes, {@code a(key)},
 * {@code b}, {@code c}, {@code d} read a boolean, int, long and String, {@code f} and
 * {@code remove} delete a key.
 */
public class MMKV {
    private static SharedPreferences preferences;
    private static MMKV defaultInstance;

    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    /**
     * Must run before {@link #defaultMMKV()}.
     */
    public static synchronized void initialize(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mmkv.default", Context.MODE_PRIVATE);
        defaultInstance = null;
    }

    public static synchronized MMKV defaultMMKV() {
        if (preferences == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(preferences);
        }
        return defaultInstance;
    }

    public boolean a(String key, String value) {
        store.edit().putString(key, value).apply();
        return true;
    }

    public boolean a(String key, int value) {
        store.edit().putInt(key, value).apply();
        return true;
    }

    public boolean a(String key, boolean value) {
        store.edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean a(String key, float value) {
        store.edit().putFloat(key, value).apply();
        return true;
    }

    public boolean a(String key, long value) {
        store.edit().putLong(key, value).apply();
        return true;
    }

    /** Boolean value, false when missing. */
    public boolean a(String key) {
        return store.getBoolean(key, false);
    }

    /** Int value, 0 when missing. */
    public int b(String key) {
        return store.getInt(key, 0);
    }

    /** Long value, 0 when missing. */
    public long c(String key) {
        return store.getLong(key, 0L);
    }

    /** String value, null when missing. */
    public String d(String key) {
        return store.getString(key, null);
    }

    /** Deletes the key. */
    public void f(String key) {
        store.edit().remove(key).apply();
    }

    public MMKV remove(String key) {
        store.edit().remove(key).apply();
        return this;
    }
}
