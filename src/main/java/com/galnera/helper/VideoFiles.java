package com.galnera.helper;

import android.content.Context;
import android.net.Uri;

import com.galnera.bean.SkyeTones;
import com.galnera.common.util.FileUtils;

import java.io.File;

/**
 * Local video files of tones.
 */
public class VideoFiles {

    /**
     * The file a tone's video is downloaded to, "<videoDir><sid>.mp4". The bundled tone is not
     * downloaded: its raw resource (the last segment of its android.resource URL) is copied there
     * instead.
     */
    public static File getVideoFile(SkyeTones tone, Context context) {
        String fileName = tone.getSid() + ".mp4";
        // CacheDirs.initDirs must have run first, or the path starts with "null".
        File file = new File(CacheDirs.videoDir + fileName);
        if (tone.isLocal()) {
            // The last segment of getVoideo_url must be a decimal resource id, or parseInt throws
            // NumberFormatException.
            int rawId = Integer.parseInt(Uri.parse(tone.getVoideo_url()).getLastPathSegment());
            // For the bundled tone, the copy runs on every call.
            FileUtils.copyRawToDir(context, rawId, fileName, CacheDirs.videoDir);
        }
        return file;
    }

    public static boolean isCurrentApply(String sid) {
        // sid must not be null. With nothing applied, the result is false.
        return sid.equals(VideoPrefs.getApplyVideoId());
    }
}
