/*
 * Wraps a value with a checked flag and a spare integer, and builds an unchecked list from a fixed
 * array of facility labels; toString leaves out extraInt.
 */
package com.renrafen.jjgj.ui.entity;

import java.util.ArrayList;
import java.util.List;

public class CheckedData<T> {

    public T data;
    public boolean checked;
    public int extraInt;

    @Override
    public String toString() {
        return "CheckedData{" +
                "data=" + data +
                ", checked=" + checked +
                '}';
    }

    private static String[] facilities = {"宽带", "床", "衣柜", "沙发", "电视", "空调", "洗衣机",
            "冰箱", "暖气", "热水器", "独卫", "阳台", "桌椅", "微波炉", "燃气罩", "油烟机"};


    /**
     * Builds a new list on every call, one entry per label in array order, 16 in all, each
     * unchecked, so one caller's changes never reach later calls.
     */
    public static List<CheckedData<String>> getHouseFacilities() {
        List<CheckedData<String>> datas = new ArrayList<>();
        for (int i = 0; i < facilities.length; i++) {
            CheckedData<String> cd = new CheckedData<>();
            cd.data = facilities[i];
            cd.checked = false;
            datas.add(cd);
        }
        return datas;
    }

}
