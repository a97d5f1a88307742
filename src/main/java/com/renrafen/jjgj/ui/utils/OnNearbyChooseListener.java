/*
 * Single-method callback that receives the index of the chosen entry.
 */
package com.renrafen.jjgj.ui.utils;

/**
 * 房源筛选列表（附近、排序、筛选）选中某项时回调其位置
 */
public interface OnNearbyChooseListener {
    void OnNearByChoose(int position);
}
