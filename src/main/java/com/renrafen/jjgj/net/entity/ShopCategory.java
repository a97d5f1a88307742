/*
 * Shop category id and name with Lombok-generated accessors.
 */
package com.renrafen.jjgj.net.entity;

import lombok.Data;

/**
 * 商家分类
 */
@Data
public class ShopCategory {
    private Long id;
    private String shopCategoryName;
}
