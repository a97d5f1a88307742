/*
 * Request to add a parking card, giving the household, plate number and plate type.
 */
package com.renrafen.jjgj.net.req;

import lombok.Data;

@Data
public class AppParkCardAddRequest {
    // 房间Id
    private Long houseHoldId;
    // 车牌号
    private String carNo;
    // 车牌号类型
    private Integer carNoType;
}
