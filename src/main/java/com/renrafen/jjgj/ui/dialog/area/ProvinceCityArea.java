/*
 * Serializable area node with Lombok-generated accessors, equality and toString, which nests its
 * next level in children to form a tree.
 */
package com.renrafen.jjgj.ui.dialog.area;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 行政区划（省、市、区县）：id 为区划代码，mergerName 为从“中国”起逗号连接的全称，
 * 如 "中国,广东省,深圳市"；children 为下一级，没有下一级时为空
 */
@Data
public class ProvinceCityArea implements Serializable {
    private String id;
    private String name;
    private String mergerName;
    private List<ProvinceCityArea> children;
}
