/*
 * Sends each loaded counter entry to its own UmdoMergeTask. It then deletes the storage key named
 * by the "fileName" sentinel, and StaticsRecorder clears its memory if that key belongs to the
 * current session.
 */
package com.galnera.common.dynamodb;

import android.os.AsyncTask;

import com.galnera.common.util.KvStore;

import java.util.Map;

public class StaticsUploader {

    private static void uploadEntry(UMDO entry) {
        new UmdoMergeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entry); //上传可以并发
    }

    public static void upload(Map<String, UMDO> statics) {
        if (statics != null && statics.size() > 0) {
            String fileName = "";
            for (Map.Entry<String, UMDO> entry : statics.entrySet()) {
                if (!entry.getKey().equals("fileName")) {
                    uploadEntry(entry.getValue());
                } else {
                    fileName = entry.getValue().getMid();
                }

            }
            // The key is deleted right after the tasks are scheduled, without waiting for them to
            // finish.
            KvStore.getInstance().deleteKey(fileName);
            StaticsRecorder.clearCacheFor(fileName);
        }

    }

}
