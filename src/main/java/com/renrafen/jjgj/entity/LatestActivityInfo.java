/*
 * Lombok @Data wrapper around one string, with accessors and equals generated.
 */
package com.renrafen.jjgj.entity;

import lombok.Data;

@Data
public class LatestActivityInfo {
    private String information;
}
