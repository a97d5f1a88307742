/*
 * Serializable holder of a payment type code and a redirect URL, with Lombok-generated accessors.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class ParkCardPrepayPayResponse implements Serializable {
    /**
     * 支付方式
     */
    private Integer payType;
    /**
     * 跳转url
     */
    private String url;
}
