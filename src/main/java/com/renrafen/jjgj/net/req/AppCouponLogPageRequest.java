/*
 * Paged request that adds a coupon state filter to the inherited paging fields.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.AppPageReq;

import lombok.Data;

@Data
public class AppCouponLogPageRequest extends AppPageReq {
    // 优惠券状态
    private Integer couponState;
}
