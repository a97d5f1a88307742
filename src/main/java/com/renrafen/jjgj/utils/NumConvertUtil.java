/*
 * Turns a number from 0 to 99 into Chinese numerals, with a bare "十" for the tens digit 1.
 */
package com.renrafen.jjgj.utils;

public class NumConvertUtil {
    private static final String DIGITS = "零一二三四五六七八九";

    /**
     * 0~99 转中文数字，如 3 → 三，12 → 十二，24 → 二十四
     */
    public static String convert(int num) {
        if (num < 10) {
            return String.valueOf(DIGITS.charAt(num));
        }
        int tens = num / 10;
        int ones = num % 10;
        // Traces: 10 gives "" + "十" + "" = "十", and 24 gives "二" + "十" + "四".
        return (tens == 1 ? "" : String.valueOf(DIGITS.charAt(tens))) + "十" + (ones == 0 ? "" : String.valueOf(DIGITS.charAt(ones)));
    }
}
