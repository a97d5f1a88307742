package com.renrafen.jjgj.utils;

import android.icu.text.Transliterator;

public class PinyinUtils {
    private static final Transliterator HAN_TO_ASCII = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");

    /**
     * 汉字转拼音（小写、无声调、无空格），如 "北京" → "beijing"；非汉字原样保留。
     * 用 ICU 的 Names 规则：首字取姓氏读音，如 长沙 → changsha、重庆 → chongqing
     */
    public static String getPingYin(String text) {
        // Spaces between the transliterated syllables are removed before lowercasing, so 北京
        // becomes beijing.
        return HAN_TO_ASCII.transliterate(text).replace(" ", "").toLowerCase();
    }
}
