/*
 * Chooses a cache directory and copies raw resources into files. copyRawToDir creates the target
 * directory, builds the file path with the platform separator and hands off to copyRawFile, which
 * copies only when that file is missing.
 */
package com.galnera.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class FileUtils {

    private static final String SEPARATOR = File.separator;

    /**
     * Uses external storage only when an external cache dir exists, storage is mounted and both
     * storage permissions are granted. In that case the path is a folder at the external storage
     * root named from ExternalLinks.getAppName with spaces removed. Otherwise it uses the internal
     * cache dir. Neither path has a trailing separator, and requireNonNull throws if getAppName
     * returns null.
     */
    public static String getAppCachePath(Context context) {
        String dir;
        if (context.getExternalCacheDir() != null && isExternalMounted()
                && PermissionUtils.hasStoragePermissions(context)) {
            dir = Environment.getExternalStorageDirectory().getPath() + "/" + Objects.requireNonNull(ExternalLinks.getAppName(context))
                    .replaceAll(" ", "");
        } else {
            dir = context.getCacheDir().getAbsolutePath();
        }
        return dir;
    }

    /**
     * Because copyRawFile skips existing files, a changed raw resource does not replace an earlier
     * copy with the same file name.
     */
    public static void copyRawToDir(Context context, int rawId, String fileName,
                                    String dirPath) {
        File file = new File(dirPath);
        //目标目录不存在时，创建该目录
        if (!file.exists()) {
            //创建目录
            file.mkdirs();
        }
        //最终文件路径
        String cacheFile = dirPath + FileUtils.SEPARATOR + fileName;
        //将Raw文件复制到该目录
        copyRawFile(context, cacheFile, rawId);
    }

    /**
     * Does nothing if the file already exists. IO errors are printed and swallowed, the partial
     * file is removed so a later call copies again, and the streams are closed only on the success
     * path.
     */
    private static void copyRawFile(Context context, String filePath, int rawId) {

        File file = new File(filePath);


        try {
            if (!file.exists()) {
                InputStream inputStream =
                        context.getResources().openRawResource(rawId);
                FileOutputStream outputStream = new FileOutputStream(file);

                // The loop keeps reading until -1, however much available() reports.
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks, writing only the len bytes each read returned.
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * Only MEDIA_MOUNTED counts, so storage mounted read-only gives false.
     */
    private static boolean isExternalMounted() {
        return Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED);
    }

    /**
     * Internal cache path with a trailing slash; the directory is not created here.
     */
    public static String getVideoCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/um_video_cache/";
    }
}
