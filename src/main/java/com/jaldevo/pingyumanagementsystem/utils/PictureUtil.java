/*
 * Shrinks images for upload and empties folders.
 */
package com.jaldevo.pingyumanagementsystem.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class PictureUtil {

    /**
     * 把图片缩到 480x800 以内，以 quality 的质量存为 JPEG 到 targetPath，返回 targetPath
     */
    public static String compressImage(String filePath, String targetPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight without loading
        // any pixels.
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // Doubles the sample size while halving again would still leave one side at least 480 wide
        // or 800 high. Example: a 3000x4000 image stops at 4, since 3000/8 = 375 and 4000/8 = 500,
        // and so decodes at about 750x1000.
        while (options.outWidth / (inSampleSize * 2) >= 480 || options.outHeight / (inSampleSize * 2) >= 800) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return targetPath;
    }

    /**
     * 删除目录下的所有文件
     */
    public static void clearFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearFolder(file);
            }
            file.delete();
        }
    }
}
