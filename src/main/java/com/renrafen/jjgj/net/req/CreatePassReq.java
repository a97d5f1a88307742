/*
 * Pass application body with event, goods and a time, exposed through hand-written getters and
 * setters.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

public class CreatePassReq extends Req {

    private String applyEvent;

    private String passGoods;

    /**
     * Primitive long, so an unset time reads as 0 rather than null.
     */
    private long passTime;

    /**
     * Labels the output Pass and quotes both strings; a null string prints quoted as 'null'.
     */
    @Override
    public String toString() {
        return "Pass{" +
                "applyEvent='" + applyEvent + '\'' +
                ", passGoods='" + passGoods + '\'' +
                ", passTime=" + passTime +
                '}';
    }

    public String getApplyEvent() {
        return applyEvent;
    }

    public void setApplyEvent(String applyEvent) {
        this.applyEvent = applyEvent;
    }

    public String getPassGoods() {
        return passGoods;
    }

    public void setPassGoods(String passGoods) {
        this.passGoods = passGoods;
    }

    public long getPassTime() {
        return passTime;
    }

    public void setPassTime(long passTime) {
        this.passTime = passTime;
    }

}
