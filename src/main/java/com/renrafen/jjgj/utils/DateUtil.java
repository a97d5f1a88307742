/*
 * Formats and checks date strings with utilcode's TimeUtils, using the device's default time zone.
 */
package com.renrafen.jjgj.utils;

import android.text.TextUtils;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;

public class DateUtil {
    private static final String DAY = "yyyy-MM-dd";

    /**
     * 毫秒时间戳字符串转为 yyyy-MM-dd HH:mm:ss
     */
    public static String stampToDate(String stamp) {
        // A null or non-numeric stamp throws NumberFormatException.
        return TimeUtils.millis2String(Long.parseLong(stamp));
    }

    public static String getCurrentDate() {
        return TimeUtils.getNowString();
    }

    /**
     * 到期时间（yyyy-MM-dd HH:mm:ss，或只有日期时当天仍有效）已过则为过期；空值或无法解析的不算过期
     */
    public static boolean isExpire(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        // A value with the same length as the DAY pattern (10 characters) gets 23:59:59 appended,
        // so it expires only after that day ends. A result of -1 marks a parse failure and is
        // treated as not expired.
        long millis = TimeUtils.string2Millis(date.length() == DAY.length() ? date + " 23:59:59" : date);
        return millis != -1 && millis < System.currentTimeMillis();
    }

    /**
     * date 为 yyyy-MM-dd
     */
    public static boolean isToday(String date) {
        // The match is by exact string, so the date must be zero-padded exactly as the DAY pattern
        // formats it.
        return dayBefore(0).equals(date);
    }

    public static boolean isYesterday(String date) {
        return dayBefore(1).equals(date);
    }

    private static String dayBefore(int days) {
        // The long cast prevents int overflow, since 25 days of 86,400,000 ms already exceed
        // Integer.MAX_VALUE.
        return TimeUtils.millis2String(System.currentTimeMillis() - (long) days * TimeConstants.DAY, DAY);
    }
}
