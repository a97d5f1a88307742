/*
 * Paged query for purchase records by id; equals and hashCode also include the parent's fields.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.AppPageReq;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 购买记录分页请求参数
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PageParkCardPayLogRequest extends AppPageReq {
    private Long id;
}
