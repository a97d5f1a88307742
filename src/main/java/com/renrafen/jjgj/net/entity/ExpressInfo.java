/*
 * Carrier name plus its tracking entries, held as a list of ExpressInfoItem.
 */
package com.renrafen.jjgj.net.entity;

import java.util.List;

import lombok.Data;

/**
 * 物流信息
 */
@Data
public class ExpressInfo {
    private String expressName;
    private List<ExpressInfoItem> details;
}
