package com.renrafen.jjgj.net.req;

import lombok.Data;

/**
 * 费用账单支付成功请求
 */
@Data
public class AppPropertyFeeOrderPayOkRequest {
    private String orderNo;//账单编号
    /**
     * Defaults to 0, so a request sent without setting the state reports a failed payment.
     */
    private int state=0;//支付状态 0，失败，1成功
}
