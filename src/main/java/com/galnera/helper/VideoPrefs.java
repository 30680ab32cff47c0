package com.galnera.helper;

import android.text.TextUtils;

import com.galnera.bean.SkyeTones;
import com.galnera.common.util.JsonHelper;
import com.galnera.common.util.KvStore;

import java.util.List;

/**
 * Video lists handed between screens and the applied video, kept in KvStore; lists are stored as
 * JSON arrays.
 */
public class VideoPrefs {
    /**
     * These keys name data already stored on the device, so renaming one drops what was saved.
     */
    private static final String KEY_FIRST_TAB_VIDEOS = "um_first_tab_video_list";
    private static final String KEY_DETAIL_VIDEOS = "um_detail_video_list";
    private static final String KEY_CATEGORY_VIDEOS = "um_category_video_list";
    private static final String KEY_APPLY_VIDEO_ID = "um_apply_video_id";
    private static final String KEY_APPLY_VIDEO_NAME = "um_apply_video_name";
    private static final String KEY_APPLY_VIDEO_PATH = "um_apply_video_path";
    /** Read directly by VideoDetailFragment, which compares it with its page position. */
    private static final String KEY_SETTING_ITEM = "settingItem";

    /** Stores the list of the HOT/NEWEST tab that was loaded last. */
    public static void saveFirstTabVideos(List<SkyeTones> videos) {
        // Both tabs call this, so it holds whichever tab loaded or was clicked last.
        saveList(KEY_FIRST_TAB_VIDEOS, videos);
    }

    public static List<SkyeTones> getFirstTabVideos() {
        return getList(KEY_FIRST_TAB_VIDEOS);
    }

    /** The list the details pager pages through. */
    public static void saveDetailVideos(List<SkyeTones> videos) {
        saveList(KEY_DETAIL_VIDEOS, videos);
    }

    public static List<SkyeTones> getDetailVideos() {
        return getList(KEY_DETAIL_VIDEOS);
    }

    /** The category or search result list the details screen opens with "category". */
    public static void saveCategoryVideos(List<SkyeTones> videos) {
        saveList(KEY_CATEGORY_VIDEOS, videos);
    }

    public static List<SkyeTones> getCategoryVideos() {
        return getList(KEY_CATEGORY_VIDEOS);
    }

    /** Remembers the video applied for all contacts and the local file it plays from. */
    public static void saveApplyVideo(SkyeTones tone, String path) {
        // These are three separate writes, so a reader in between may see the new id with the old
        // name or path.
        KvStore.getInstance().put(KEY_APPLY_VIDEO_ID, tone.getSid());
        KvStore.getInstance().put(KEY_APPLY_VIDEO_NAME, tone.getSname());
        KvStore.getInstance().put(KEY_APPLY_VIDEO_PATH, path);
    }

    public static String getApplyVideoId() {
        return KvStore.getInstance().getString(KEY_APPLY_VIDEO_ID);
    }

    public static String getApplyVideoName() {
        return KvStore.getInstance().getString(KEY_APPLY_VIDEO_NAME);
    }

    public static String getVideoPath() {
        return KvStore.getInstance().getString(KEY_APPLY_VIDEO_PATH);
    }

    /** Marks the details page (its position) whose apply waits for the permission screens. */
    public static void setSettingItem(int item) {
        KvStore.getInstance().put(KEY_SETTING_ITEM, item);
    }

    /**
     * Stores -1 rather than removing the key: a missing key reads as 0, which is a valid page
     * position.
     */
    public static void clearSettingItem() {
        KvStore.getInstance().put(KEY_SETTING_ITEM, -1);
    }

    private static void saveList(String key, List<SkyeTones> videos) {
        // Each save rewrites the whole list as one JSON string.
        KvStore.getInstance().put(key, JsonHelper.toJson(videos));
    }

    /** Null when nothing was stored under the key. */
    private static List<SkyeTones> getList(String key) {
        String json = KvStore.getInstance().getString(key);
        // An empty string also counts as nothing stored. Callers get null, not an empty list, and
        // must check for it.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonHelper.fromJsonList(json, SkyeTones.class);
    }
}
