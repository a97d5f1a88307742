/*
 * Shop onboarding request with name, address and contact phone, extending Req.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

import lombok.Data;

/**
 * 商家入驻申请
 */
@Data
public class ShopLocatedReq extends Req {
    private String shopName;
    private String shopAddress;
    private String contentPhone;
}
