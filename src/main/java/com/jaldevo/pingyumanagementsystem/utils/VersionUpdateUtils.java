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

        // Any difference between the two version strings triggers the update, whether the server
        // version is newer or not.
        if (!versionNum.equals(versionCode)) {

            UpdateManager mUpdateManager = new UpdateManager(context, path, description);
            mUpdateManager.checkUpdateInfo();
        }
    }

}
