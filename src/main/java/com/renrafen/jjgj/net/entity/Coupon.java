/*
 * Claimable coupon with its face value and validity window; Lombok generates the accessors.
 */
package com.renrafen.jjgj.net.entity;

import java.util.Date;

import lombok.Data;

/**
 * 可领取的优惠券
 */
@Data
public class Coupon {
    private Long id;
    private String name;
    private Integer amt;//面值金额（分）
    private Date ableBeginTime;//有效开始时间
    private Date ableEndTime;//有效结束时间
}
