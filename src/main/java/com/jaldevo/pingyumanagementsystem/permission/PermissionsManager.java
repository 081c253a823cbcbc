/*
 * Answers whether a runtime permission is granted, through one shared instance of this class.
 */
package com.jaldevo.pingyumanagementsystem.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查
 */
public class PermissionsManager {
    private static PermissionsManager mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    /**
     * Returns false for a null context instead of throwing; otherwise it is true only when
     * ContextCompat reports PERMISSION_GRANTED.
     */
    public synchronized boolean hasPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
