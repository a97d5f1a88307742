/*
 * Serializable delivery address record; Lombok generates accessors, equals, hashCode and toString
 * for the private fields, and defaultAddress and id are primitive ints that start at zero.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class Address implements Serializable {

    private String address;
    private String area;
    private String areaCode;
    private String city;
    private String cityCode;
    private String consignee;
    private String consigneePhone;
    private int defaultAddress;
    private int id;
    private String province;
    private String provinceCode;
}
