/*
 * Converts between millisecond timestamps and date strings, using either day or minute precision.
 */
package com.renrafen.jjgj.widget.datepicker;

import com.blankj.utilcode.util.TimeUtils;

/**
 * 日期与时间戳互转：showPreciseTime 为 true 时精确到分（yyyy-MM-dd HH:mm），否则到日（yyyy-MM-dd）
 */
public class DateFormatUtils {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    public static String long2Str(long timestamp, boolean showPreciseTime) {
        return TimeUtils.millis2String(timestamp, showPreciseTime ? DATE_TIME_PATTERN : DATE_PATTERN);
    }

    /**
     * 格式不对时返回 -1
     */
    public static long str2Long(String dateStr, boolean showPreciseTime) {
        // Uses the same pattern choice as long2Str, so a string made with the same flag parses
        // back to that day or minute.
        return TimeUtils.string2Millis(dateStr, showPreciseTime ? DATE_TIME_PATTERN : DATE_PATTERN);
    }
}
