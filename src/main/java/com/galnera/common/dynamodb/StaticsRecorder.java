/*
 * Keeps per-item usage counters in memory, keyed by mid, and writes the whole map to key-value
 * storage after each accepted change so it survives a restart. startSession gives each run its own
 * storage key. loadPreviousStatics returns the map saved under the previous run's key, tagged with
 * a "fileName" entry that StaticsUploader uses to delete that key. Updates run on AsyncExecutor,
 * and each one reads the current entry, changes it and persists. Counters are doubles: some are
 * set to 1 as flags, APPLY adds up, and UMFAVOR and ENABLESOUND step down but never below zero.
 */
package com.galnera.common.dynamodb;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.JsonHelper;
import com.galnera.common.util.KvStore;

import java.util.Map;
import java.util.UUID;

public class StaticsRecorder {
    /**
     * Storage key that the pending map is written under. startSession replaces it with a
     * session-specific key, and loadPreviousStatics records it for the next run.
     */
    public static String saveFileName = "um_statics_data";
    private static String sessionId = "";
    private static Map<String, UMDO> pendingStatics = new ArrayMap<>();

    public static void startSession() {
        // Only the first call in a process picks an id, so later calls keep the same storage key.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
            saveFileName = "um_last_save_statics_file_name" + sessionId;
        }
    }

    static void clearCacheFor(String fileName) {
        // Clears memory only when the uploaded key contains this session's id. A previous run's
        // key leaves the current counters intact.
        if (!TextUtils.isEmpty(sessionId) && fileName.contains(sessionId)) {
            pendingStatics.clear();
        }
    }


    public static void recordStat(final String mid, final StatType statType) {
        AsyncExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                UMDO existing;
                if (pendingStatics.containsKey(mid)) {
                    existing = pendingStatics.get(mid);
                } else {
                    existing = new UMDO();
                }
                // Covers a key that is present in the map with a null value.
                if (existing == null) {
                    existing = new UMDO();
                }
                existing.setMid(mid);
                switch (statType) {
                    case UMFAVOR:
                        // Example: an item with favor 1 becomes 0 when unfavored; a second unfavor
                        // gives -1, which is clamped to 0.
                        double favor = existing.getMNFavor() - 1;
                        existing.setMNFavor(favor < 0 ? 0 : favor);
                        break;
                    case FAVOR:
                        existing.setMNFavor(1.0);
                        break;
                    case APPLY:
                        // APPLY is the only counter that accumulates: three applies give 3.0.
                        existing.setMNApply(existing.getMNApply() + 1.0);
                        break;
                    case ENABLESOUND:
                        double disableSound = existing.getMNDisableSound() - 1.0;
                        existing.setMNDisableSound(disableSound < 0 ? 0 : disableSound);
                        break;
                    case MUTE:
                        existing.setMNMute(1.0);
                        break;
                    case DISABLESOUND:
                        existing.setMNDisableSound(1.0);
                        break;
                    case DOWNLOAD:
                        existing.setMNDownload(1.0);
                        break;
                }
                // Stat types with no case here, such as WATCHPROCESS, still store the entry with
                // its mid set.
                pendingStatics.put(mid, existing);
                persist();

            }
        });
    }

    public static void recordWatch(final String mid, final StatType statType, final int process) {
        AsyncExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                UMDO umdo;
                if (pendingStatics.containsKey(mid)) {
                    umdo = pendingStatics.get(mid);
                } else {
                    umdo = new UMDO();
                }
                if (umdo == null) {
                    umdo = new UMDO();
                }
                umdo.setMid(mid);
                // These returns exit before put and persist, so a rejected report leaves both
                // memory and storage unchanged.
                if (statType != StatType.WATCHPROCESS) return;
                if (umdo.getMNWatch100() > 0) return;
                if (umdo.getMNWatch50() > 0 && process < 50) return;
                if (umdo.getMNWatch25() > 0 && process < 25) return;
                // Milestones are cumulative. Process 60 sets watch0, watch25 and watch50. A later
                // report of 30 is then rejected above, while a report of 100 adds watch100, after
                // which the entry never changes again.
                if (process >= 100) {
                    umdo.setMNWatch0(1.0);
                    umdo.setMNWatch25(1.0);
                    umdo.setMNWatch50(1.0);
                    umdo.setMNWatch100(1.0);
                } else if (process >= 50) {
                    umdo.setMNWatch0(1.0);
                    umdo.setMNWatch25(1.0);
                    umdo.setMNWatch50(1.0);
                } else if (process >= 25) {
                    umdo.setMNWatch0(1.0);
                    umdo.setMNWatch25(1.0);
                } else {
                    umdo.setMNWatch0(1.0);
                }
                pendingStatics.put(mid, umdo);
                persist();
            }
        });

    }


    public static Map<String, UMDO> loadStatics() {
        return loadFromStorage(saveFileName);
    }

    private static Map<String, UMDO> loadFromStorage(String fileName) {
        Map<String, UMDO> result = new ArrayMap<>();
        String json = KvStore.getInstance().getString(fileName);
        // Empty or missing data yields an empty map and drops the stored key.
        if (TextUtils.isEmpty(json)) {
            KvStore.getInstance().remove(fileName);
            return result;
        }

        Map map = JSON.parseObject(json);
        if (map == null) return result;
        if (map instanceof Map) {
            for (Object object : map.entrySet()) {
                Map.Entry<String, JSONObject> entry = (Map.Entry<String, JSONObject>) object;
                JSONObject record = entry.getValue();
                UMDO umdo = new UMDO();
                umdo.setMid(record.getString("mid"));
                umdo.setMNDownload(record.getDouble("mNDownload"));
                umdo.setMNApply(record.getDouble("mNApply"));
                umdo.setMNFavor(record.getDouble("mNFavor"));
                umdo.setMNWatch100(record.getDouble("mNWatch100"));
                umdo.setMNWatch25(record.getDouble("mNWatch25"));
                umdo.setMNMute(record.getDouble("mNMute"));
                umdo.setMNWatch0(record.getDouble("mNWatch0"));
                umdo.setMNWatch50(record.getDouble("mNWatch50"));
                umdo.setMNDisableSound(record.getDouble("mNDisableSound"));
                result.put(entry.getKey(), umdo);
            }

            // Adds a sentinel under the key "fileName" whose mid is the storage key, but only when
            // at least one record was read.
            if (result.size() > 0) {
                UMDO umdo = new UMDO();
                umdo.setMid(fileName);
                result.put("fileName", umdo);
            }

        }
        return result;
    }


    //This should only be called once
    public static Map<String, UMDO> loadPreviousStatics() {
        // The old name is read before it is overwritten with the current saveFileName, so a second
        // call in the same run would return this run's data. Call it after startSession so that
        // the recorded key is this session's key.
        String previousFileName = KvStore.getInstance().getString("um_last_save_statics_file_name");
        KvStore.getInstance().put("um_last_save_statics_file_name", saveFileName);
        if (TextUtils.isEmpty(previousFileName)) {
            return null;
        } else {
            return loadFromStorage(previousFileName);
        }


    }


    private static void persist() {
        if (pendingStatics == null) return;
        // Writes the full map each time, so storage mirrors every pending entry and not just the
        // changed one.
        KvStore.getInstance().put(saveFileName, JsonHelper.toJson(pendingStatics));
    }

}
