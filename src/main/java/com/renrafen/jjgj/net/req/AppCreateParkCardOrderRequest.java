/*
 * Order request naming a parking card and the number of months to pay.
 */
package com.renrafen.jjgj.net.req;

import lombok.Data;

@Data
public class AppCreateParkCardOrderRequest {
    // 停车卡Id
    private Long parkCardId;
    // 月数
    private Integer payMonths;
}
