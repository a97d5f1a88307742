/*
 * Lombok @Data holder of two strings, with generated accessors, equals and toString.
 */
package com.renrafen.jjgj.entity;

import lombok.Data;

@Data
public class IntegralActivityModel {
    private String integralActivityName;
    private String mark;
}
