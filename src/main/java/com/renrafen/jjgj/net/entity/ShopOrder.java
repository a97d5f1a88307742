/*
 * Sort option built with new ShopOrder(id, name) from the all-args constructor.
 */
package com.renrafen.jjgj.net.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 排序方式
 */
@Data
@AllArgsConstructor
public class ShopOrder {
    private int id;
    private String name;
}
