package com.renrafen.jjgj.net.req;

import lombok.Data;

/**
 * Payment result request whose int fields read 0, never null, while they are unset.
 */
@Data
public class AppPayOkRequest {
    // 订单号
    private String orderNo;
    // 订单号类型
    private int orderNoType;
    // 支付状态
    private int state;
}
