/*
 * Request holding only a room id, which stays null until it is set.
 */
package com.renrafen.jjgj.net.req;

import lombok.Data;

@Data
public class AppApplyNeedFaceRequest {
    private Long roomId;

}
