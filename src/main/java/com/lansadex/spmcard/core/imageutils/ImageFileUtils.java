/*
 * Builds cache locations for image files: getCacheDir picks the external app cache, or the
 * internal cache when that is absent, and creates a named subdirectory in it, while getFilePath
 * joins a directory and a file name with the platform separator.
 */
package com.lansadex.spmcard.core.imageutils;

import android.content.Context;

import java.io.File;

/**
 * 图片缓存文件的目录与路径。
 */
public class ImageFileUtils {

    /**
     * 缓存目录下名为 name 的子目录（不存在时创建），优先用外部缓存目录。
     */
    public static String getCacheDir(Context context, String name) {
        File root = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available.
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, name);
        // The path is returned whether or not the directory already existed.
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getFilePath(String dir, String fileName) {
        return dir + File.separator + fileName;
    }
}
