/*
 * Request body carrying only an order number, plus the members inherited from Req.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

import lombok.Data;

/**
 * 按订单号操作（取消、确认收货）
 */
@Data
public class CommonOrderReq extends Req {
    private String orderNo;
}
