/*
 * Keeps every key in one private preferences file named "config". apply updates the in-memory copy
 * at once and writes to disk in the background, so getString sees a new value immediately. clear
 * removes every key in that file.
 */
package com.jaldevo.pingyumanagementsystem.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户信息
 */

public class SharedPreferencesUtils {
    private static final String NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void clear(Context context) {
        getSp(context).edit().clear().apply();
    }
}
