/*
 * Singleton wrapper over MMKV's default instance, offering typed put and get calls. initialize
 * must run before any other call, because MMKV.defaultMMKV requires MMKV to be initialized first.
 * Every other method fetches the default instance on first use and caches it in kv.
 */
package com.galnera.common.util;

import android.app.Application;

import com.tencent.mmkv.MMKV;

public class KvStore {
    private static KvStore INSTANCE = new KvStore();

    /**
     * Filled from MMKV.defaultMMKV() by whichever method runs first, then reused by all the
     * others.
     */
    private MMKV kv;

    private KvStore() {
    }

    public static KvStore getInstance() {
        return INSTANCE;
    }


    public void initialize(Application application) {
        MMKV.initialize(application);

    }

    /**
     * deleteKey and remove both clear a single key, but through different MMKV methods.
     */
    public void deleteKey(String key) {

        if (kv == null) {
            kv = MMKV.defaultMMKV();
        }

        kv.removeValueForKey(key);
    }


    /**
     * A null value is ignored rather than clearing the key. Types other than String, Integer,
     * Boolean, Float and Long are dropped without notice; for example, a Double is not stored.
     */
    public void put(String key, Object value) {

        if (value == null) {
            return;
        }

        if (kv == null) {
            kv = MMKV.defaultMMKV();
        }

        // The order of these checks does not matter, because the boxed types never overlap.
        if (value instanceof String) {
            kv.encode(key, (String) value);
        } else if (value instanceof Integer) {
            kv.encode(key, (int) value);
        } else if (value instanceof Boolean) {
            kv.encode(key, (boolean) value);
        } else if (value instanceof Float) {
            kv.encode(key, (float) value);
        } else if (value instanceof Long) {
            kv.encode(key, (long) value);
        }
    }

    public void remove(String key) {

        if (kv == null) {
            kv = MMKV.defaultMMKV();
        }

        kv.remove(key);
    }

    /**
     * Typed reads go through MMKV's decode calls; their defaults for a missing key are not
     * shown here.
     */
    public int getInt(String key) {

        if (kv == null) {
            kv = MMKV.defaultMMKV();
        }

        return kv.decodeInt(key);
    }

    public boolean getBoolean(String key) {

        if (kv == null) {
            kv = MMKV.defaultMMKV();
        }

        return kv.decodeBool(key);
    }

    public long getLong(String key) {

        if (kv == null) {
            kv = MMKV.defaultMMKV();
        }

        return kv.decodeLong(key);
    }

    public String getString(String key) {

        if (kv == null) {
            kv = MMKV.defaultMMKV();
        }

        return kv.decodeString(key);
    }


}
