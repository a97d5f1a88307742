/*
 * Holds an unread message count, which starts at zero until it is set through the plain setter.
 */
package com.renrafen.jjgj.ui.event;

/**
 * @Decription 消息中心未读变化事件
 **/
public class MessageUnReadCntChangedEvent {
    private int unReadCnt = 0;

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        this.unReadCnt = unReadCnt;
    }
}
