/*
 * Bill number and payment method sent to prepay a fee bill.
 */
package com.renrafen.jjgj.net.req;

import lombok.Data;

/**
 * 费用账单预支付请求参数
 */
@Data
public class AppPropertyFeeOrderPrepayRequest {
    private String orderNo;
    private Integer payType;//支付方式：1，微信，2，余额支付流水号
}
