/*
 * Lombok data holder posted as an event and built through the all-arguments constructor in field
 * order.
 */
package com.renrafen.jjgj.ui.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 通用事件：type 1 关闭页面；target 为目标页面类名，"all" 表示全部
 */
@Data
@AllArgsConstructor
public class CommonEvent {
    private int type;
    private String[] target;
    private Object data;
}
