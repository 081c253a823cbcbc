/*
 * Adds up the bytes under the internal and external cache folders by recursion and formats the
 * total. clearAllCache empties those same two folders but leaves the folders in place.
 */
package com.jaldevo.pingyumanagementsystem.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存管理：app缓存文件夹的大小和清除
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // counts null as 0 bytes.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are deleted first because File.delete only removes a folder once it is
                // empty.
                deleteContents(f);
                f.delete();
            }
        }
    }

    /**
     * Picks the largest unit that keeps the value at 1 or more, for example 1536 bytes gives 1536
     * / 1024.0, shown as 1.50KB. Values under 1024 are shown as whole bytes.
     */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }
}
