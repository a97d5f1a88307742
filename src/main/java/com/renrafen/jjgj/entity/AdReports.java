/*
 * Serializable, so the whole HashMap of AdReport values, keyed by string, can be stored in one
 * piece.
 */
package com.renrafen.jjgj.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 按广告id汇总的上报数据
 */
public class AdReports implements Serializable {
    public HashMap<String, AdReport> reportHashMap = new HashMap<>();
}
