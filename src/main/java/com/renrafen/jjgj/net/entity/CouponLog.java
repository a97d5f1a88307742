/*
 * Holds one coupon a user has collected, with its face value, validity window, use state and the
 * order it was used on. It is a Serializable data class mapped by Gson, and Lombok generates its
 * accessors.
 */
package com.renrafen.jjgj.net.entity;

import com.google.gson.annotations.JsonAdapter;
import com.renrafen.jjgj.base.JsonDateTimeLongAdapter;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class CouponLog implements Serializable {
    /**
     * A fixed id means Java serialization does not derive one from the class shape, so compatible
     * field changes still read older streams.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long couponId;
    private String name;
    private Integer type;//优惠券类型'1无门槛，2满减小,3返现'
    private Integer conditionType;//领取条件 1无条件领取 2、分享领取，3预存赠送，
    private Integer rebateCondition;
    private Long userId;
    private String mobile;
    private Integer couponAmt;//面值金额
    private Date collectionTime;//领取时间
    private Date ableBeginTime;//有效开始时间
    private Date ableEndTime;//有效结束时间
    private Integer useState;//使用状态 0未使用1已使用
    private Date useTime;//使用时间
    private String orderNo;//划回现金使用的订单号
    private String combPayNo;
    private Long orderItemId;
    private Integer orderStatus;
    /**
     * Only orderFinishTime, createTime and updateTime go through JsonDateTimeLongAdapter. The
     * other Date fields use Gson's default date format, so the JSON shape differs between the two
     * groups.
     */
    @JsonAdapter(JsonDateTimeLongAdapter.class)
    private Date orderFinishTime;
    private Integer payState;
    private Integer delFlag;
    @JsonAdapter(JsonDateTimeLongAdapter.class)
    private Date createTime;
    @JsonAdapter(JsonDateTimeLongAdapter.class)
    private Date updateTime;

}
