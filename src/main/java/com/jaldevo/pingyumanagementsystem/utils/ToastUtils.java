/*
 * Shows a message as a short Toast; like any Toast it needs a thread with a Looper, such as the
 * main thread.
 */
package com.jaldevo.pingyumanagementsystem.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类
 */

public class ToastUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
