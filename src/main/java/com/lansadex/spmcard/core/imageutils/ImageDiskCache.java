/*
 * Stores and reads bitmaps as files named by their key in one cache directory. saveBitmap writes
 * PNG, getBitmap decodes the file and returns null if it is missing or bad, and clear deletes the
 * directory's files.
 */
package com.lansadex.spmcard.core.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片的磁盘缓存：缓存目录下名为 dirName 的子目录中，每个 key（URL 的 md5）一个 PNG 文件。
 */
public class ImageDiskCache {

    private final File dir;

    public ImageDiskCache(Context context, String dirName) {
        // The directory path is fixed at construction time; it is created later, on the first
        // save.
        dir = new File(ImageFileUtils.getCacheDir(context, dirName));
    }

    public Bitmap getBitmap(String key) {
        return BitmapFactory.decodeFile(new File(dir, key).getPath());
    }

    public void saveBitmap(String key, Bitmap bitmap) {
        OutputStream out = null;
        try {
            // Creates the directory on every save, so saving still works if clear or the system
            // removed it; this does nothing if it exists.
            dir.mkdirs();
            out = new FileOutputStream(new File(dir, key));
            // PNG is lossless, so the quality of 100 is ignored and the file keeps every pixel.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Write failures are only printed, so a failed save leaves no file or a partial one,
            // and the caller is not told.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // The stream is closed in finally so the file handle is freed even when the
                    // write throws.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void clear() {
        // listFiles returns null when the directory does not exist, so clear then does nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only direct entries are deleted; a non-empty subdirectory fails to delete and is
                // left in place.
                f.delete();
            }
        }
    }
}
