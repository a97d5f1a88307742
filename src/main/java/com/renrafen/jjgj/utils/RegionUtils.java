/*
 * Loads the province and city table once from assets and keeps it in a lazily built singleton.
 * While loading, it fills in each province's code and each full name. It then serves the whole
 * list, or looks up a city by its province and city names.
 */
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
 * 省市表（assets/region.json，GB/T 2260 六位代码；直辖市下只有一个同名的市）。表中的省没有代码与全称，
 * 按区划代码规则补上：省代码为其下市代码的前两位加 "0000"，全称为“中国”加各级名称
 */
public class RegionUtils {
    private static RegionUtils instance;
    private final List<ProvinceCityArea> provinces;

    private RegionUtils() {
        // Reads the file as UTF-8 so the Chinese names decode correctly. try-with-resources closes
        // the stream even when Gson fails.
        try (Reader reader = new InputStreamReader(Utils.getApp().getAssets().open("region.json"), "UTF-8")) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceCityArea>>() {}.getType());
        } catch (IOException e) {
            // A missing or unreadable file becomes an unchecked exception, thrown from the first
            // getInstance call.
            throw new IllegalStateException(e);
        }
        for (ProvinceCityArea province : provinces) {
            // Each province needs at least one city. A first city with code "440300" gives the
            // province code "440000".
            province.setId(province.getChildren().get(0).getId().substring(0, 2) + "0000");
            province.setMergerName("中国," + province.getName());
            for (ProvinceCityArea city : province.getChildren()) {
                // Must run after the province name is set. A city gets a name such as
                // "中国,广东省,深圳市".
                city.setMergerName(province.getMergerName() + "," + city.getName());
            }
        }
    }

    /**
     * Synchronized so two threads can't both parse the file. The first call does the asset read
     * and parse on the calling thread.
     */
    public static synchronized RegionUtils getInstance() {
        if (instance == null) {
            instance = new RegionUtils();
        }
        return instance;
    }

    public List<ProvinceCityArea> getProvinces() {
        return provinces;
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
