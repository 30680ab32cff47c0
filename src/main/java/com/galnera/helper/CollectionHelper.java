package com.galnera.helper;

import android.text.TextUtils;

import com.galnera.R;
import com.galnera.bean.SkyeTones;
import com.galnera.common.util.KvStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collected video ids, stored comma separated under the key CollectionLoader reads; a newly
 * collected id is appended at the end.
 */
public class CollectionHelper {
    /**
     * The key keeps its spelling: CollectionLoader reads it, and renaming it would lose stored
     * collections.
     */
    private static final String KEY_COLLECTION_IDS = "um_colloection_video_ids";

    /** Collects or uncollects the tone and returns the detail icon for its new state. */
    public static synchronized int toggleCollected(SkyeTones tone) {
        List<String> ids = getIds();
        // remove returns false when the sid is absent, so one call either uncollects or collects.
        // The lock keeps two toggles from overwriting each other.
        if (!ids.remove(tone.getSid())) {
            ids.add(tone.getSid());
        }
        KvStore.getInstance().put(KEY_COLLECTION_IDS, TextUtils.join(",", ids));
        return getDetailCollectIcon(tone);
    }

    public static boolean isCollected(String sid) {
        return getIds().contains(sid);
    }

    public static int getListCollectIcon(SkyeTones tone) {
        return isCollected(tone.getSid()) ? R.drawable.ic_collect_list_on : R.drawable.ic_collect_list_off;
    }

    public static int getDetailCollectIcon(SkyeTones tone) {
        return isCollected(tone.getSid()) ? R.drawable.ic_collect_detail_on : R.drawable.ic_collect_detail_off;
    }

    public static int countCollected() {
        return getIds().size();
    }

    private static List<String> getIds() {
        String idStr = KvStore.getInstance().getString(KEY_COLLECTION_IDS);
        // A missing or empty value means no ids; split would turn "" into one empty id.
        if (TextUtils.isEmpty(idStr)) {
            return new ArrayList<>();
        }
        // This is copied because Arrays.asList is fixed size, and remove/add on it would throw.
        return new ArrayList<>(Arrays.asList(idStr.split(",")));
    }
}
