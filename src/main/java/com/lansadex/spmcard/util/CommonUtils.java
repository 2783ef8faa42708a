/*
 * Static helpers for an Android card app: unit conversion, clock-style and date formatting,
 * lenient number parsing with fixed fallback values, money rounding, storage paths, QR and PNG
 * bitmap production, MD5 hashing, URL completion and work with other installed packages. Most
 * methods keep no state and catch their own exceptions, so bad input comes back as null or a
 * default value instead of a throw. Shared state lives outside the class. Storage, package and
 * preference lookups go through the SpmCardApplication singleton. The device identifier is cached
 * in a private preferences file, so later calls reuse the first value found.
 */
package com.lansadex.spmcard.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lansadex.spmcard.application.SpmCardApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具
 * 
 */
public class CommonUtils {

    /**
     * 根据手机的分辨率从 dip(像素) 的单位 转成为 px(像素)
     * 
     * @param context
     *            上下文
     * @param dpValue
     *            像素值
     * @return 实际的像素值
     */
    public static int dipToPx(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: at density
        // 1.5, 11 dp gives 16.5 + 0.5 = 17.0, so 17 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Splits a millisecond span into days, hours, minutes and seconds, each at least two digits,
     * joined by colons; leftover milliseconds are dropped. For 3,725,000 ms this gives 0 days, 1
     * hour, 2 minutes and 5 seconds, so "00:01:02:05". More than 99 days just widens the first
     * field.
     */
    public static String formatDuration(long period) {
        int s = 1000;
        int m = 1000 * 60;
        int h = 1000 * 60 * 60;
        // A day in milliseconds, 86,400,000, still fits in an int.
        int d = 1000 * 60 * 60 * 24;
        Long day = period / d;
        // Each unit first subtracts what the larger units already took, so every field stays below
        // its next unit.
        Long hour = (period - day * d) / h;
        Long min = (period - day * d - hour * h) / m;
        Long sec = (period - day * d - hour * h - min * m) / s;

        StringBuffer dur = new StringBuffer();
        if (day > 9) {
            dur.append(day + ":");
        } else if (day > 0) {
            dur.append("0" + day + ":");
        } else {
            dur.append("00:");
        }
        if (hour > 9) {
            dur.append(hour + ":");
        } else if (hour > 0) {
            dur.append("0" + hour + ":");
        } else {
            dur.append("00:");
        }
        if (min > 9) {
            dur.append(min + ":");
        } else if (min > 0) {
            dur.append("0" + min + ":");
        } else {
            dur.append("00:");
        }
        if (sec > 9) {
            dur.append(sec);
        } else if (sec > 0) {
            dur.append("0" + sec);
        } else {
            dur.append("00");
        }
        return dur.toString();
    }

    /**
     * Returns null when the date is null or SimpleDateFormat rejects the pattern; the exception is
     * printed, not rethrown. A new formatter is built on each call, so no formatter is shared
     * between threads.
     */
    public static String formatDate(Date date, String style) {
        String result = null;
        if (date != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.getDefault());
                result = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same contract as formatDate but takes epoch milliseconds; a negative value returns null
     * without formatting.
     */
    public static String formatMillis(long millis, String style) {
        String result = null;
        if (millis >= 0) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.getDefault());
                result = sdf.format(millis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The string must hold epoch milliseconds. Non-numeric text throws NumberFormatException
     * inside the try and yields null, as does an empty string or pattern.
     */
    public static String formatTimestamp(String timestampStr, String style) {
        String result = null;
        if (!TextUtils.isEmpty(timestampStr) && !TextUtils.isEmpty(style)) {
            try {
                long timestamp = Long.valueOf(timestampStr);
                Timestamp ts = new Timestamp(timestamp);
                SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.getDefault());
                result = sdf.format(ts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike formatTimestamp, this expects epoch seconds, multiplied by 1000 before formatting, so
     * "60" becomes 60,000 ms.
     */
    public static String formatUnixTime(String unixTimeStr, String style) {
        String result = null;
        if (!TextUtils.isEmpty(unixTimeStr) && !TextUtils.isEmpty(style)) {
            // parseLong turns unparseable text into 0, so the check below rejects bad input along
            // with zero and negative times.
            long unixTime = parseLong(unixTimeStr);
            if (unixTime >= 1) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.getDefault());
                    result = sdf.format(new Date(unixTime * 1000));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns 0 for null, empty or unparseable text; parseFloat and parseInt below return -1 in
     * those cases instead.
     */
    public static long parseLong(String longStr) {
        long result = 0;
        if (!TextUtils.isEmpty(longStr)) {
            try {
                result = Long.valueOf(longStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static float parseFloat(String floatStr) {
        float result = -1f;
        if (!TextUtils.isEmpty(floatStr)) {
            try {
                result = Float.valueOf(floatStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int parseInt(String intStr) {
        int result = -1;
        if (!TextUtils.isEmpty(intStr)) {
            try {
                result = Integer.valueOf(intStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 数字工具 小数位相关操作
    public static double roundDouble(double v, int scale, int round) {
        // round is one of the BigDecimal.ROUND_ modes and goes straight to setScale.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Building from Double.toString keeps the digits as printed. 2.675 becomes exactly 2.675
        // and rounds half-even to 2.68, while the raw binary value of 2.675 lies just below it and
        // would round to 2.67.
        BigDecimal b = new BigDecimal(Double.toString(v));
        return b.setScale(scale, round).doubleValue();
    }

    // 格式化财务,返回两位小数点格式的小数
    public static String formatDecimal(String value) {
        // Returns null for empty or non-numeric input; otherwise the value is rounded half-even to
        // two places.
        String dec = null;
        if (!TextUtils.isEmpty(value)) {
            Double p = null;
            try {
                p = Double.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
                return dec;
            }
            dec = String.valueOf(roundDouble(p, 2, BigDecimal.ROUND_HALF_EVEN));
            // Double.toString drops trailing zeros, so "3.1" comes back as "3.1" and "5" as "5.0".
            // When the point is second from the end, one zero is added, giving "3.10" and "5.00".
            int dpos = dec.lastIndexOf(".");
            // 只有一位小数时补零
            if (dpos == dec.length() - 2) {
                dec = new StringBuilder(dec).append("0").toString();
            }
        }
        return dec;
    }

    /**
     * Uses the app's external cache when external storage is mounted or built in, otherwise the
     * internal cache. Any exception, such as a null external directory, leaves the result null, so
     * callers must check for it.
     */
    @SuppressLint("NewApi")
    // 获取缓存目录
    public static String getCacheDirPath() {
        String cacheDir = null;
        SpmCardApplication self = SpmCardApplication.getInstance();
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                cacheDir = self.getApplicationContext().getExternalCacheDir().getPath();
            } else {
                cacheDir = self.getApplicationContext().getCacheDir().getPath();
            }
        } catch (Exception e) {
        }
        return cacheDir;
    }

    // 获取图片缓存路径
    public static String getImageCacheDir(Context context) {
        // Only builds the string by adding "image" under the cache directory; the directory is not
        // created here. Null is passed on when no cache path exists.
        String cachePath = getCacheDirPath();
        if (TextUtils.isEmpty(cachePath)) {
            return null;
        } else {
            StringBuilder imageCchePath = new StringBuilder(cachePath);
            imageCchePath.append(File.separator);
            imageCchePath.append("image");
            return imageCchePath.toString();
        }
    }

    // 校验手机号码
    public static boolean isMobileNumber(String number) {
        // Accepts exactly 11 characters: a 1, one of the listed second characters, then nine
        // digits. A null number throws from matcher. The pattern is compiled again on every call.
        Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    // 二维码
    public static Bitmap createQrCode(String url, int width, int height) {
        // Returns null for an empty url or a WriterException; other runtime exceptions from the
        // encoder are not caught.
        Bitmap qr = null;
        if (!TextUtils.isEmpty(url)) {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = null;
            try {
                matrix = writer.encode(url.trim(), BarcodeFormat.QR_CODE, width, height);
                if (matrix == null) {
                    return qr;
                }
                // The bitmap takes its size from the matrix the encoder returns, not from the
                // requested width and height.
                int imgwidth = matrix.getWidth();
                int imgheight = matrix.getHeight();
                // A new int array starts as zeros, which is fully transparent in ARGB_8888. Only
                // dark modules are painted, so the background stays transparent.
                int[] pixels = new int[imgwidth * imgheight];
                for (int y = 0; y < imgheight; y++) {
                    for (int x = 0; x < imgwidth; x++) {
                        if (matrix.get(x, y)) {
                            // Pixels are stored row by row, so (x, y) sits at y * width + x,
                            // matching the stride passed to setPixels.
                            pixels[y * imgwidth + x] = 0xff000000;
                        }
                    }
                }
                qr = Bitmap.createBitmap(imgwidth, imgheight, Bitmap.Config.ARGB_8888);
                qr.setPixels(pixels, 0, imgwidth, 0, 0, imgwidth, imgheight);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        return qr;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lower-case hex
     * digits. If MD5 is not available it falls back to the decimal hashCode, which has a different
     * length and format. A null value throws.
     */
    public static String md5(final String value) {
        String b;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(value.getBytes());
            b = toHexString(m.digest());
        } catch (final NoSuchAlgorithmException ex) {
            b = String.valueOf(value.hashCode());
        }
        return b;
    }

    private static String toHexString(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF reads the byte as unsigned, so -1 becomes "ff" and not a negative
            // hex string.
            final String s = Integer.toHexString(0xFF & bytes[i]);
            // Single-digit values get a leading zero so every byte takes two characters: 0x0A
            // gives "0a".
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public static String toFullUrl(String urlpath) {
        if (!urlpath.startsWith("http://") && !urlpath.startsWith("https://")) {
            urlpath = "http://" + ApiConstants.BASE_HOST + urlpath;
        }
        return urlpath;
    }

    public static String toApiUrl(String urlpath) {
        // Same rule as toFullUrl, but the prefix uses the API host constant.
        if (!urlpath.startsWith("http://") && !urlpath.startsWith("https://")) {
            urlpath = "http://" + ApiConstants.API_HOST + urlpath;
        }
        return urlpath;
    }

    public static void installApk(Context context, File package_file) {
        // Does nothing when the file is null, missing or a directory.
        if (package_file != null && package_file.exists() && package_file.isFile()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 安装程序读不到 file://，经 FileProvider 以 content:// 交给它
            i.setDataAndType(FileProvider.getUriForFile(context, "com.lansadex.spmcard.fileprovider", package_file), "application/vnd.android.package-archive");
            // addFlags keeps the NEW_TASK flag set above, while a second setFlags would replace
            // it. The read grant lets the installer open the content URI.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(i);
        }
    }

    public static String getLauncherActivity(final Context context, final String packageName) {
        String launcherActivityName = null;
        PackageInfo packageInfo = null;
        try {
            // A missing package is only printed and leaves packageInfo null, so the method returns
            // null.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        if (packageInfo != null) {
            final Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);

            final PackageManager pManager = context.getPackageManager();
            // Asks for the activities in that package that handle MAIN with the LAUNCHER category.
            final List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

            if (apps == null || apps.size() == 0) {
                return launcherActivityName;
            }

            // Only the first match is used; when a package has several launcher entries, the
            // package manager's order decides which one.
            final Iterator<ResolveInfo> it = apps.iterator();
            final ResolveInfo ri = it.next();

            if (ri != null) {
                launcherActivityName = ri.activityInfo.name;
            }
        }
        return launcherActivityName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        try {
            // A successful lookup alone marks the package installed; the returned info is thrown
            // away.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Targets the given class directly and returns true only when the activity resolves and
     * startActivity does not throw.
     */
    public static boolean openComponent(Context context, String packageName, String packageClassName) {
        boolean isSuccess = false;
        ComponentName componentName = new ComponentName(packageName, packageClassName);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);

        PackageManager pm = SpmCardApplication.getInstance().getPackageManager();
        // Resolving first avoids starting an activity that is not present; the VIEW action is set
        // only after this check passes.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        if (resolveInfo != null) {
            intent.setAction(Intent.ACTION_VIEW);

            // The current user's token, account, nickname and logo URL from the app preferences go
            // to the other component as extras.
            AppPrefs prefs = SpmCardApplication.getInstance().getUserPrefs();
            intent.putExtra("token", prefs.getToken());
            intent.putExtra("account", prefs.getAccount());
            intent.putExtra("name", prefs.getNickname());
            intent.putExtra("logourl", prefs.getLogo());
            try {
                context.startActivity(intent);
                isSuccess = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Once a non-empty value is stored under "device_id", that cached value is returned, so later
     * hardware or permission changes do not affect it.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = SpmCardApplication.getInstance().getSharedPreferences("deviceinfo", Context.MODE_PRIVATE);
        String deviceID = sp.getString("device_id", "");
        if (TextUtils.isEmpty(deviceID)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // Without phone-state permission this throws SecurityException, which becomes
                    // null so the next fallback runs.
                    deviceID = tm.getDeviceId();
                } catch (SecurityException se) {
                    deviceID = null;
                }
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // Fallbacks run in order: telephony ID, then Wi-Fi MAC, then ANDROID_ID, each only
                // when the result so far is empty.
                if (TextUtils.isEmpty(deviceID)) {
                    deviceID = wifi.getConnectionInfo().getMacAddress();
                }
                if (TextUtils.isEmpty(deviceID)) {
                    deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                // commit writes synchronously. If every source was empty, the next call reads an
                // empty value again and repeats the lookup.
                sp.edit().putString("device_id", deviceID).commit();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any other failure, such as a missing system service, returns null and caches
                // nothing.
                deviceID = null;
            }
        }

        return deviceID;
    }

    public static byte[] bitmapToPngBytes(Bitmap src, boolean recycle) {
        int wid = 0;
        int height = 0;
        // The square's side is the smaller dimension: a 300x200 source gives 200x200.
        if (src.getHeight() > src.getWidth()) {
            wid = src.getWidth();
            height = src.getWidth();
        } else {
            wid = src.getHeight();
            height = src.getHeight();
        }
        // The top-left square is drawn into an RGB_565 bitmap, which has no alpha channel, so
        // transparency in the source is lost.
        Bitmap sbmp = Bitmap.createBitmap(wid, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(sbmp);
        Rect fromRect = new Rect(0, 0, wid, height);
        Rect toRect = new Rect(0, 0, wid, height);
        canvas.drawBitmap(src, fromRect, toRect, null);
        // When recycle is true, the source bitmap is freed after drawing and the caller must not
        // use it again.
        if (recycle) {
            src.recycle(); // 回收原图
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        sbmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        sbmp.recycle(); // 回收裁剪后的位图
        // The bytes are copied out before closing; closing a ByteArrayOutputStream has no effect
        // anyway.
        byte[] wbmpBytes = baos.toByteArray();
        try {
            baos.close();
            baos = null;
        } catch (Exception ex) {

        }

        return wbmpBytes;
    }

    /**
     * Maps each character below 127 to its full-width form by adding 65248, so 'A' (65) becomes
     * 65313, and a space becomes 12288, the ideographic space. Characters from 127 up are left
     * unchanged. A null string throws.
     */
    public static String toFullWidth(String str) {
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] < 127) {
                if (c[i] == ' ') {
                    c[i] = (char) 12288;
                } else {
                    c[i] += 65248;
                }
            }
        }
        return new String(c);
    }

    public static String getExternalStoragePath() {
        String path = null;
        // Returns null unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dir = Environment.getExternalStorageDirectory();
                path = dir.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }
}
