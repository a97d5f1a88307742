/*
 * Lombok data class holding one nullable Integer, appIgnoreFace.
 */
package com.renrafen.jjgj.net.res;

import lombok.Data;

@Data
public class AppApplyNeedFaceResponse {
    private Integer appIgnoreFace;
}
