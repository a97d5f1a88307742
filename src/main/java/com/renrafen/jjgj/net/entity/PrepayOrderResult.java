package com.renrafen.jjgj.net.entity;

import lombok.Data;

/**
 * 预支付结果
 */
@Data
public class PrepayOrderResult {
    // 余额支付（无需再走第三方支付）
    private Boolean balancepayFlag;
}
