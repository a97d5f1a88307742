/*
 * Lombok's @Data generates accessors, equals, hashCode and toString for this serializable pair.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShopJumpExtra implements Serializable {
    private long id;
    private String shopName;
}
