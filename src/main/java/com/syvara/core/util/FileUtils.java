/*
 * Builds file paths inside the app cache and takes the extension from a file name.
 */
package com.syvara.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 获取缓存地址
     *
     * @param context  {@link Context}
     * @param fileType 文件类型
     * @param fileName 文件名
     * @return 文件路径
     */
    public static String getCacheFilePath(Context context, String fileType, String fileName) {
        String cachePath;
        // External cache is used when storage is mounted or not removable and the external cache
        // dir exists; otherwise the internal cache dir is used.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
            // fileType is appended with no separator, so /img makes a subfolder img, while img
            // alone makes a sibling folder named cacheimg.
            cachePath = context.getExternalCacheDir().getPath() + fileType;
        } else {
            cachePath = context.getCacheDir().getPath() + fileType;
        }
        File file = new File(cachePath);
        if (!file.exists()) {
            // mkdir creates only the last folder and its result is not checked; the path is
            // returned even if creation fails.
            file.mkdir();
        }
        return new File(file, fileName).getAbsolutePath();
    }

    /**
     * 获取文件扩展名
     *
     * @param fileName 文件名
     * @return 结果
     */
    public static String getFileExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int lastIndexOf = fileName.lastIndexOf('.');
            if (lastIndexOf > -1 && lastIndexOf < fileName.length() - 1) {
                return fileName.substring(lastIndexOf + 1);
            }
        }
        // Without a usable extension (null, empty, no dot or a trailing dot), the name is returned
        // with a random number in [0, 100) appended.
        return fileName + (Math.random() * 100);
    }
}
