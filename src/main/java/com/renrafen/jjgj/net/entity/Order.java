/*
 * Holds one order with its buyer, shipping, payment and shop details and its list of order items;
 * Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Order implements Serializable {
    /**
     * Primitive timestamps read 0 when unset, unlike the nullable Integer amounts.
     */
    private long cancelAt;
    private String combPayNo;
    private String consignee;
    private String consigneeAddress;
    private String consigneePhone;
    private long createAt;
    private long expressAt;
    private String expressName;
    private String expressNo;
    private List<OrderItem> orderItems;
    private String orderNo;
    private int orderStatus;
    private long payAt;
    private Integer price;
    private Integer payAmt;
    private Integer platformCouponAmt;
    private String remark;
    private long shopId;
    private String shopName;
    private String autoCloseTimeStr;
    private String payChannel;
}
