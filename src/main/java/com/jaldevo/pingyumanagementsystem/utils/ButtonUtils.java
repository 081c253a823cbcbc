/*
 * Rate-limits clicks through one static timestamp shared by every caller in the app.
 */
package com.jaldevo.pingyumanagementsystem.utils;

/**
 * 点击按钮工具类
 */

public class ButtonUtils {

    private static long lastClickTime;

    public static boolean isNotFastDoubleClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 2000) {
            flag = false;
        } else {
            // Only accepted clicks move the timestamp, so rejected taps never extend the 2000 ms
            // window.
            lastClickTime = currentTime;
        }
        return flag;
    }
}
