/*
 * Opens the system details screen of the given package, built as a "package" scheme URI, where the
 * user can change its permissions.
 */
package com.jaldevo.pingyumanagementsystem.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开系统设置
 */
public class SettingUtil {

    /**
     * 打开应用的详情页（手动开启权限）
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        context.startActivity(intent);
    }
}
