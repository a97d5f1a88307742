/*
 * One shop's cart group: the shop id and name with its Trolley items. It serializes only if those
 * Trolley items are Serializable too.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 购物车中一个商家的商品
 */
@Data
public class ShopTrolley implements Serializable {
    private long id;
    private String shopName;
    private List<Trolley> trolleyList;
}
