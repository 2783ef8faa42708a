/*
 * Two-level bitmap cache: an in-memory LRU in front of files stored in a named cache directory,
 * where each key is used as the file name.
 */
package com.lansadex.spmcard.core.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 内存 LRU 缓存加缓存目录中的文件；key 即文件名（URL 的 md5）。
 */
public class ImageCache {

    private final LruCache<String, Bitmap> memory;
    private final String dir;

    public ImageCache(Context context, String dirName) {
        dir = ImageFileUtils.getCacheDir(context, dirName);
        // The budget is one sixteenth of the maximum heap in bytes; a 256 MB heap gives 16 MB of
        // bitmaps.
        memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are measured in bytes so they match the byte budget; a 100×100 ARGB_8888
                // bitmap counts 40,000.
                return value.getByteCount();
            }
        };
    }

    public Bitmap getFromMemory(String key) {
        return memory.get(key);
    }

    public Bitmap getFromDisk(String key) {
        // decodeFile returns null for a missing or unreadable file; only a successful decode is
        // copied into memory.
        Bitmap bitmap = BitmapFactory.decodeFile(ImageFileUtils.getFilePath(dir, key));
        if (bitmap != null) {
            memory.put(key, bitmap);
        }
        return bitmap;
    }

    public void put(String key, Bitmap bitmap) {
        // Only memory is updated; this class never writes files to the directory.
        memory.put(key, bitmap);
    }
}
