/*
 * Creates a uniquely named temporary file for compressed images.
 */
package com.jaldevo.pingyumanagementsystem.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 在压缩图片的目录（相册/XFDZ_compress_img，不可用时为应用缓存目录）下新建一个临时文件
     */
    public static File createTmpFile(Context context) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/XFDZ_compress_img");
        // Falls back to the internal cache when storage is not mounted or the folder can't be
        // made; the short-circuit means mkdirs is only tried while storage is mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !(dir.isDirectory() || dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        // createTempFile puts a unique number after the prefix. The empty suffix leaves the name
        // without an extension.
        return File.createTempFile("IMG_" + System.currentTimeMillis(), "", dir);
    }
}
