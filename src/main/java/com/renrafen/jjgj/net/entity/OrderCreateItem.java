/*
 * Carries one line of an order being created; couponLogId, unlike the other numbers, may be null.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderCreateItem implements Serializable {
    private int count;
    private long goodsId;
    private String remark;
    private String[] spec;
    private long trolleyId;
    private Long couponLogId;
}
