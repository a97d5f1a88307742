/*
 * Holds one order line, covering the product, count, price, spec and platform coupon details, and
 * is Serializable; Lombok @Data generates its getters, setters, equals, hashCode and toString.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderItem implements Serializable {
    private long id;
    private int orderItemCount;
    private String orderItemCover;
    private String orderItemId;
    private String orderItemName;
    private int orderItemPrice;
    private String orderItemType;
    private String orderNo;
    private String specCode;
    private String[] specList;
    /**
     * 订单项总金额
     */
    private Integer orderItemTotalAmt;
    /**
     * 订单项实付金额
     */
    private Integer orderItemPayAmt;
    /**
     * 使用了的平台优惠券log id
     */
    private Long platformCouponLogId;
    /**
     * 优惠券名称
     */
    private String platformCouponName;
    /**
     * 优惠金额
     */
    private Integer platformCouponAmt;
}
