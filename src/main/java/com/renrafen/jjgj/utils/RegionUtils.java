package com.renrafen.jjgj.utils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.ui.dialog.area.ProvinceCityArea;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * 省市表（assets/region.json，GB/T 2260 六位代码；直辖市下只有一个同名的市）
 */
public class RegionUtils {
    private static RegionUtils instance;
    private final List<ProvinceCityArea> provinces;

    private RegionUtils() {
        try (Reader reader = new InputStreamReader(Utils.getApp().getAssets().open("region.json"), "UTF-8")) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceCityArea>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized RegionUtils getInstance() {
        if (instance == null) {
            instance = new RegionUtils();
        }
        return instance;
    }

    /**
     * 按定位得到的省名、市名（全称，如 "广东省"、"深圳市"）找市，找不到返回 null
     */
    public ProvinceCityArea getCity(String province, String city) {
        for (ProvinceCityArea p : provinces) {
            if (p.getName().equals(province)) {
                for (ProvinceCityArea c : p.getChildren()) {
                    if (c.getName().equals(city)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }
}
