/*
 * Paged request with no fields beyond those inherited from AppPageReq.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.AppPageReq;

import lombok.Data;

@Data
public class AppCouponPageRequest extends AppPageReq {
    // 无请求参数
}
