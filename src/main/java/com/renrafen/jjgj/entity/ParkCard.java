/*
 * Lombok @Data record. id and cardState are boxed, so either can be null.
 */
package com.renrafen.jjgj.entity;

import java.util.Date;

import lombok.Data;

/**
 * 停车卡
 */
@Data
public class ParkCard {
    private Long id;
    private String carNo;
    // 0：未开卡，1：已开卡
    private Integer cardState;
    private Date expireDate;
}
