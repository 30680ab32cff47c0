package com.galnera.helper;

import android.content.Context;

import com.galnera.common.util.FileUtils;

import java.io.File;

/**
 * Cache folders for downloaded videos and extracted audio; both paths end with "/". initDirs runs
 * at start and again once storage permission is granted, since the base dir depends on it.
 */
public class CacheDirs {
    public static String videoDir;
    /** Where AudioExtractor writes when given getBaseDir. */
    public static String audioDir;

    public static String getBaseDir(Context context) {
        return FileUtils.getAppCachePath(context);
    }

    public static void initDirs(Context context) {
        videoDir = FileUtils.getVideoCachePath(context);
        // The trailing "/" lets callers append a file name directly, as VideoFiles does with
        // videoDir.
        audioDir = getBaseDir(context) + "/audio_cache/";
        // mkdirs returns false for a folder that already exists, as on the second initDirs run.
        new File(videoDir).mkdirs();
        new File(audioDir).mkdirs();
    }
}
