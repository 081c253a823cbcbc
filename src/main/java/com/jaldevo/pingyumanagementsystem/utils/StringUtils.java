/*
 * Checks phone numbers and turns second-based timestamps into text.
 */
package com.jaldevo.pingyumanagementsystem.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具类
 */

public class StringUtils {

    /**
     * 手机号格式：1开头的11位数字
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // matches must cover the whole string: a 1, then a digit from 3 to 9, then nine digits,
        // for 11 characters in all; a string starting with "12" fails.
        return phoneNumber != null && phoneNumber.matches("1[3-9]\\d{9}");
    }

    /**
     * 服务器时间戳（秒）转 yyyy-MM-dd HH:mm
     */
    public static String getStrTime(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * 服务器时间戳（秒）转 yyyy-MM-dd
     */
    public static String getStrTime2(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    private static String format(String seconds, String pattern) {
        if (seconds == null || seconds.isEmpty()) {
            return "";
        }
        // Multiplies seconds by 1000 to get milliseconds and formats in the device's default time
        // zone. Non-digit text throws NumberFormatException; null or empty input gives "".
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
    }
}
