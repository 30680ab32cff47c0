/*
 * Loads the user's collected videos on a background task: it reads a comma-separated id string
 * from the key-value store and collects, for each id, every database video with that id.
 */
package com.galnera.ui.collection;

import android.content.Context;
import android.text.TextUtils;

import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.KvStore;
import com.galnera.database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectionLoader {
    public void loadCollectionVideos(final Context context,final LoadCallback callback) {
        AsyncExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                List<SkyeTones> videoList = new ArrayList<>();
                String idStr = KvStore.getInstance().getString("um_colloection_video_ids");
                if (!TextUtils.isEmpty(idStr)) {
                    String[] ids = idStr.split(",");
                    if (ids.length != 0) {
                        List<SkyeTones> allVideos = DbHelper.getInstance(context)
                                .getVideos();
                        // Results follow the stored id order, not the database order: ids b,a give
                        // [b, a]; a repeated id adds its video twice, and an unknown id adds
                        // nothing.
                        for (String id : ids) {
                            for (SkyeTones tone : allVideos) {
                                if (id.equals(tone.getSid())) {
                                    videoList.add(tone);
                                }
                            }
                        }
                    }
                }
                // The callback runs on the background thread and is called even when nothing is
                // stored, with an empty list.
                callback.onLoaded(videoList);
            }
        });
    }

    public interface LoadCallback {
        void onLoaded(List<SkyeTones> tones);
    }
}
