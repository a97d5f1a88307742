/*
 * Serializable counter record pairing one ad's id with its show and click counts, all set through
 * the constructor.
 */
package com.renrafen.jjgj.entity;

import java.io.Serializable;

/**
 * 广告展示/点击次数
 */
public class AdReport implements Serializable {
    public Integer id;
    public int showTimes;
    public int clickTimes;

    public AdReport(Integer id, int showTimes, int clickTimes) {
        this.id = id;
        this.showTimes = showTimes;
        this.clickTimes = clickTimes;
    }
}
