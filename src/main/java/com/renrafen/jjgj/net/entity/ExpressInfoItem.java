/*
 * Both fields are plain strings; ftime is not parsed into a date.
 */
package com.renrafen.jjgj.net.entity;

import lombok.Data;

/**
 * 物流轨迹的一条记录
 */
@Data
public class ExpressInfoItem {
    private String ftime;
    private String context;
}
