/*
 * @AllArgsConstructor lets options be built as new ShopFilter(id, name).
 */
package com.renrafen.jjgj.net.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 筛选条件
 */
@Data
@AllArgsConstructor
public class ShopFilter {
    private int id;
    private String name;
}
