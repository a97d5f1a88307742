/*
 * Holds an order type, order number and payment status, all set together by the single
 * constructor; Lombok @Data adds accessors for each.
 */
package com.renrafen.jjgj.ui.event;

import lombok.Data;

@Data
public class WXPayResultEvent {
    public WXPayResultEvent(int orderType, String orderNo, int payStatus) {
        this.orderType = orderType;
        this.orderNo = orderNo;
        this.payStatus = payStatus;
    }

    private int orderType;

    private String orderNo;

    private int payStatus;
}
