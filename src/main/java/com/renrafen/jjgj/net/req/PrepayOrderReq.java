/*
 * Request that adds an order number, its type, a pay password and a pay type to Req, with
 * accessors generated by Lombok.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

import lombok.Data;

@Data
public class PrepayOrderReq extends Req {
    private String orderNo;
    private Integer orderNoType;
    private String payPassword;
    private Integer payType;
}
