/*
 * Compares the server's dotted version string with the installed version name and hands the
 * download link and changelog to UpdateManager only when the server version is newer.
 */
package com.jaldevo.pingyumanagementsystem.utils;

import android.content.Context;

public class VersionUpdateUtils {


    /**
     * apk更新
     *
     * @param context
     * @param versionCode 服务器上app的版本号
     * @param path        apk下载链接
     * @param description 更新日志
     */
    public static void upDate(Context context, String versionCode, String path, String description) {

        String versionNum = AppUtils.getVersionName(context);

        if (isNewer(versionCode, versionNum)) {

            UpdateManager mUpdateManager = new UpdateManager(context, path, description);
            mUpdateManager.checkUpdateInfo();
        }
    }

    /**
     * 逐段比较点分版本号，serverVersion较新时返回true
     */
    private static boolean isNewer(String serverVersion, String localVersion) {
        // split takes a regular expression, so the dot must be escaped.
        String[] server = serverVersion.split("\\.");
        String[] local = localVersion.split("\\.");
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            // Missing segments count as 0, so 1.2 equals 1.2.0; for 1.10 against 1.9 the second
            // segment compares 10 > 9 and returns true. A non-numeric segment throws
            // NumberFormatException.
            int s = i < server.length ? Integer.parseInt(server[i].trim()) : 0;
            int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
            if (s != l) {
                return s > l;
            }
        }
        // Equal versions count as not newer.
        return false;
    }

}
