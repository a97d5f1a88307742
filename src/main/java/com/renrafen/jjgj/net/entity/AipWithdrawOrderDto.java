/*
 * Carries one withdrawal order's fields as a plain bean. Lombok's @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.renrafen.jjgj.net.entity;

import java.util.Date;

import lombok.Data;

@Data
public class AipWithdrawOrderDto {
    private String bizOrderNo;
    private String orderNo;
    private String bizUserId;
    private Integer amount;
    private String payMethod;
    private String withdrawType;
    private String status;
    private String summary;
    private Date createTime;

}
