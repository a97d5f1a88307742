/*
 * Payment result body carrying an order number, its type and a state, through plain accessors.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

public class MsPayOkReq extends Req {

    private String orderNo;
    /**
     * Boxed, so both type and state may be null when unset.
     */
    private Integer orderNoType;
    private Integer state;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getOrderNoType() {
        return orderNoType;
    }

    public void setOrderNoType(Integer orderNoType) {
        this.orderNoType = orderNoType;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
