/*
 * Lombok @Data generates the accessors, equals and toString for the single houseHoldId field.
 */
package com.renrafen.jjgj.entity;

import lombok.Data;

/**
 * 消息附加内容（缴费类消息）
 */
@Data
public class ExtraMessage {
    private Long houseHoldId;
}
