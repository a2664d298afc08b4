/*
 * Measures and empties the app's internal and external cache directories. Both operations walk the
 * same pair of directories recursively. Size sums file lengths and prints the total with a
 * 1024-based unit. Cleaning deletes everything inside each directory but keeps the directories
 * themselves, then also clears the image loader's memory cache.
 */
package com.belvedor.tools.apptools;

import android.content.Context;

import com.belvedor.app_base.AppApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用缓存(内部缓存目录和外部缓存目录)的大小与清除
 */
public class DataCleanManager {

    private static File[] cacheDirs(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable, so both
        // walkers accept a null entry.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    public static String getCaiqrCacheSize(Context context) throws Exception {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    public static void cleanCaiqrCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteContents(dir);
        }
        // Clears the in-memory image cache as well, so images whose files were just deleted are
        // not still served from memory.
        AppApplication.getApp().getImageLoader().clearMemoryCache();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a directory that is not
            // empty.
            deleteContents(child);
            child.delete();
        }
    }

    static String getFormatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Each unit step is 1024: 512 bytes prints as 512B, 1536 bytes as 1.50KB, and 3145728
        // bytes as 3.00MB.
        double kb = size / 1024.0;
        if (kb < 1) {
            return size + "B";
        } else if (kb < 1024) {
            return format.format(kb) + "KB";
        } else if (kb / 1024 < 1024) {
            return format.format(kb / 1024) + "MB";
        }
        return format.format(kb / 1024 / 1024) + "GB";
    }
}
