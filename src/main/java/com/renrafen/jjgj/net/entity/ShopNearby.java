/*
 * Built with new ShopNearby(radius, name); radius is a nullable Integer.
 */
package com.renrafen.jjgj.net.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 附近范围，radius 单位为米
 */
@Data
@AllArgsConstructor
public class ShopNearby {
    private Integer radius;
    private String name;
}
