/*
 * Fieldless type with an empty constructor; it carries no payload.
 */
package com.renrafen.jjgj.ui.event;

/**
 * 触发页面刷新的通知
 */
public class RoomChangedEvent {

    public RoomChangedEvent() {
    }
}
