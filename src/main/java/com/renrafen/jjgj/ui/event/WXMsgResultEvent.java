/*
 * Holds one int message type that the constructor requires; Lombok @Data gives it accessors.
 */
package com.renrafen.jjgj.ui.event;

import lombok.Data;

@Data
public class WXMsgResultEvent {
    public WXMsgResultEvent(int msgType) {
        this.msgType = msgType;
    }

    private int msgType;
}
