package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 商家联系电话；Serializable because Shop is deep-cloned.
 */
@Data
public class ShopPhone implements Serializable {
    /**
     * Fields must stay Serializable, because Shop's deep clone serializes this class.
     */
    private String name;
    private String phone;
}
