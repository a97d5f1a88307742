/*
 * Keeps one listener in a static field; each set call replaces the previous listener.
 */
package com.renrafen.jjgj.ui.utils;

/**
 * 保存房源筛选列表的选择回调
 */
public class CallBackUtil {
    private static OnNearbyChooseListener onChooseItemClickListener;

    public static void setOnChooseItemClickListener(OnNearbyChooseListener listener) {
        onChooseItemClickListener = listener;
    }
}
