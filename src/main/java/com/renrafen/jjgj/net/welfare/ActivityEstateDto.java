/*
 * Serializable pairing of an estate id with its name; Lombok generates accessors, equals, hashCode
 * and toString.
 */
package com.renrafen.jjgj.net.welfare;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ActivityEstateDto implements Serializable{
    private Long estateId;//小区id
    private String estateName;//小区名称
}
