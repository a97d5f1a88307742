package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.AppPageReq;

import lombok.Data;

/**
 * 提现记录表
 */
@Data
public class AppWithdrawPageRequest extends AppPageReq {
}
