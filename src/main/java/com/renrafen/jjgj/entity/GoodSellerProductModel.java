/*
 * Holds one product's shop, name, mark, price and rank, with a count starting at 1.
 */
package com.renrafen.jjgj.entity;

import lombok.Data;

@Data
public class GoodSellerProductModel {
    private String shopName;
    private String goodName;
    private String mark;
    private float productPrice;
    private int rank;
    private int count = 1;
}
