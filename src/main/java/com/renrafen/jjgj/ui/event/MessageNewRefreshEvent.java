/*
 * Lombok data holder that pairs a message type with its unread flag.
 */
package com.renrafen.jjgj.ui.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 消息中心某类消息是否有新消息
 */
@Data
@AllArgsConstructor
public class MessageNewRefreshEvent {
    private String type;
    private boolean newFlag;
}
