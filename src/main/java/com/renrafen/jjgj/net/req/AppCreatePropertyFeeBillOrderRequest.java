/*
 * Order request pairing one household id with a list of fee ids.
 */
package com.renrafen.jjgj.net.req;

import java.util.List;

import lombok.Data;

@Data
public class AppCreatePropertyFeeBillOrderRequest {
    // 房间Id
    private Long houseHoldId;
    // 物业费Id
    private List<Long> idList;
}
