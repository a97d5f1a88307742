/*
 * Confirms a withdrawal, combining the amount, start-step ids, phone, user id and SMS code in one
 * body.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

import lombok.Data;

@Data
public class AppWithdrawConfirmRequest extends Req {
    private Integer amount;//提现金额

    private String bizOrderNo;//启动提现时返回
    private String bizUserId;//启动提现时返回

    private String phone;//用户手机号

    private String userId;//乐信用户id

    private String verificationCode;//短信验证码
}
