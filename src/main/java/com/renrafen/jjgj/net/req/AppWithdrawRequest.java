/*
 * Withdrawal start body with one boxed amount, null until set.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

import lombok.Data;

@Data
public class AppWithdrawRequest extends Req {
    private Integer amount;//提现金额
}
