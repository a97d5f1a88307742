/*
 * Prepay request pairing a household id with a month count.
 */
package com.renrafen.jjgj.net.req;

import lombok.Data;

@Data
public class AppCreatePropertyFeeBillPrepayOrderRequest {
    // 房间Id
    private Long houseHoldId;
    // 月数
    private Integer payMonth;
}
