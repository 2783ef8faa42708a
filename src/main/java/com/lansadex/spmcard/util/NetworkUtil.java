/*
 * Checks whether a network connection is up, and handles image files on external storage. It
 * creates empty temp files, writes scaled-down JPEG thumbnails, saves bitmaps or streams into a
 * directory and deletes directory trees. saveThumbnail measures the photo, decodes it subsampled,
 * then writes it through the private saveBitmap. All writers close their streams in finally
 * through close. Apart from createImageFile, failures are printed and reported as false or as the
 * original path instead of being thrown.
 */
package com.lansadex.spmcard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 网络状态检查，以及图片文件的创建、保存和删除。
 */
public class NetworkUtil {

    /** 缩略图的最长边 */
    private static final int THUMB_SIZE = 800;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 在外部存储的 subDir 目录下创建一个空的图片文件，如 ("crop_img_", "/photoAlbum", ".jpg")。
     */
    public static File createImageFile(String prefix, String subDir, String suffix) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), subDir);
        // Failure is reported only when the directory neither exists nor can be made.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // createTempFile adds a random part between prefix and suffix and creates the file empty,
        // so repeated calls do not overwrite each other. A prefix shorter than three characters
        // makes it throw IllegalArgumentException.
        return File.createTempFile(prefix, suffix, dir);
    }

    /**
     * 把照片缩小后存入外部存储的 subDir 目录，返回缩略图路径；无法生成时返回原路径。
     */
    public static String saveThumbnail(String srcPath, String subDir) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions into opts and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int sample = 1;
        // Doubles the sample until the long side fits within THUMB_SIZE. For a 3000 px side: 3000,
        // then 1500, then 750 at sample 4. An unreadable file leaves outWidth at -1, so sample
        // stays 1.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > THUMB_SIZE) {
            sample *= 2;
        }
        // Fresh options clear inJustDecodeBounds so that the second decode returns pixels, scaled
        // down by the power-of-two sample.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return srcPath;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), subDir);
        // The thumbnail reuses the source name with a "thumb_" prefix, so an earlier thumbnail of
        // the same photo is overwritten.
        String fileName = "thumb_" + new File(srcPath).getName();
        if (!saveBitmap(bitmap, dir.getPath(), fileName, Bitmap.CompressFormat.JPEG)) {
            return srcPath;
        }
        return new File(dir, fileName).getPath();
    }

    /**
     * 删除目录及其中的文件。
     */
    public static void deleteDirectory(String dir) {
        if (dir != null) {
            delete(new File(dir));
        }
    }

    /**
     * Deletes children depth first, because File.delete fails on a non-empty directory. listFiles
     * returns null for a plain file, which ends the recursion, and delete results are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void saveBitmap(Bitmap bitmap, String dir, String fileName) {
        // Always writes PNG and discards the success result.
        saveBitmap(bitmap, dir, fileName, Bitmap.CompressFormat.PNG);
    }

    private static boolean saveBitmap(Bitmap bitmap, String dir, String fileName, Bitmap.CompressFormat format) {
        OutputStream out = null;
        try {
            // The mkdirs result is ignored; if the directory cannot be made, FileOutputStream
            // throws and the method returns false.
            new File(dir).mkdirs();
            out = new FileOutputStream(new File(dir, fileName));
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 把输入流写入 dir/fileName，成功返回 true；流为 null 时返回 false。
     */
    public static boolean saveToFile(InputStream in, String dir, String fileName) {
        // Past this check, both streams are closed in finally, so the caller must not reuse in
        // afterwards.
        if (in == null || dir == null) {
            return false;
        }
        OutputStream out = null;
        try {
            new File(dir).mkdirs();
            out = new FileOutputStream(new File(dir, fileName));
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
            close(in);
        }
    }

    /**
     * Closes quietly so that one failing close does not skip the next close in a finally block.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
