/*
 * Single-field request body; amount is a boxed Integer, so it is null until set.
 */
package com.renrafen.jjgj.net.req;

import lombok.Data;

/**
 * 转余额记录表
 */
@Data
public class AppTransferBalanceRequest {
    private Integer amount;//提现金额
}
