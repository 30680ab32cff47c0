// Stand-in for MMKV (native-only key-value store): one store kept in Android SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store: {@code encode(key, value)} writes, the {@code decode} calls read (false, 0 or
 * null when missing), {@code removeValueForKey} and {@code remove} delete a key.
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

    /**
     * Always returns true, unlike MMKV, whose encode reports whether the write succeeded; here
     * apply() only queues the write to disk.
     */
    public boolean encode(String key, String value) {
        store.edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, int value) {
        store.edit().putInt(key, value).apply();
        return true;
    }

    public boolean encode(String key, boolean value) {
        store.edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean encode(String key, float value) {
        store.edit().putFloat(key, value).apply();
        return true;
    }

    public boolean encode(String key, long value) {
        store.edit().putLong(key, value).apply();
        return true;
    }

    /** Boolean value, false when missing. */
    public boolean decodeBool(String key) {
        return store.getBoolean(key, false);
    }

    /** Int value, 0 when missing. */
    public int decodeInt(String key) {
        return store.getInt(key, 0);
    }

    /** Long value, 0 when missing. */
    public long decodeLong(String key) {
        return store.getLong(key, 0L);
    }

    /** String value, null when missing. */
    public String decodeString(String key) {
        return store.getString(key, null);
    }

    /** Deletes the key. */
    public void removeValueForKey(String key) {
        store.edit().remove(key).apply();
    }

    public MMKV remove(String key) {
        store.edit().remove(key).apply();
        return this;
    }
}
