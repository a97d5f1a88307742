/*
 * Prepay request that picks a payment type for an existing order number.
 */
package com.renrafen.jjgj.net.req;

import lombok.Data;

@Data
public class AppParkCardOrderPrepayRequest {
    // 订单号
    private String orderNo;
    // 支付方式
    private Integer payType;
}
