/*
 * String and money helpers. They turn fen into yuan, format yuan to two decimals, strip HTML, map
 * shop flag codes to badge text, and wrap a few library checks and conversions.
 */
package com.renrafen.jjgj.utils;

import android.text.Html;
import android.webkit.URLUtil;

import com.blankj.utilcode.util.ConvertUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {
    /**
     * 分转元，保留两位小数，如 500 → 5.00
     */
    public static BigDecimal priceF2Y(int fen) {
        // The int becomes the unscaled value at scale 2, so nothing is rounded: 500 gives 5.00,
        // and -5 gives -0.05.
        return BigDecimal.valueOf(fen, 2);
    }

    public static String priceF2YStr(int fen) {
        // toPlainString never uses exponent notation, so the text is always like "5.00".
        return priceF2Y(fen).toPlainString();
    }

    /**
     * 元金额格式化为两位小数
     */
    public static String priceBigDecimalFormat(BigDecimal yuan) {
        // HALF_UP rounds a third decimal of 5 or more away from zero: 1.005 gives "1.01", and
        // 1.004 gives "1.00".
        return yuan.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isHttpUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * 去掉 HTML 标签并还原转义字符，得到纯文本
     */
    public static String getHTMLStr(String html) {
        return html == null ? "" : Html.fromHtml(html).toString();
    }

    /**
     * 店铺标记代码转角标文字，未知的返回 null（不显示）
     */
    public static String parseShopFlag(String flag) {
        // A null flag shows no badge, the same as an unknown code.
        if (flag == null) {
            return null;
        }
        switch (flag) {
            case "HOT":
                return "热";
            case "NEW":
                return "新";
            case "PREFERRED":
                return "荐";
            default:
                return null;
        }
    }

    public static boolean checkStringInArray(String[] array, String str) {
        if (array != null) {
            for (String one : array) {
                // str must be non-null. Null entries in the array simply don't match.
                if (str.equals(one)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static byte[] hexStringToBytes(String hex) {
        return ConvertUtils.hexString2Bytes(hex);
    }
}
