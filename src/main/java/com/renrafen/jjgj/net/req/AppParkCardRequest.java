/*
 * Parking card lookup request keyed only by household id.
 */
package com.renrafen.jjgj.net.req;

import lombok.Data;

@Data
public class AppParkCardRequest {
    // 房间Id
    private Long houseHoldId;
}
