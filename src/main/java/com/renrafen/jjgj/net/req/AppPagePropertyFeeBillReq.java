/*
 * Paged fee bill request that adds a household id through a hand-written getter and setter.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.AppPageReq;

public class AppPagePropertyFeeBillReq extends AppPageReq{
    /**
     * Null until setHouseHoldId is called; the getter returns it exactly as stored.
     */
    private Long houseHoldId;

    public Long getHouseHoldId() {
        return houseHoldId;
    }

    public void setHouseHoldId(Long houseHoldId) {
        this.houseHoldId = houseHoldId;
    }
}
