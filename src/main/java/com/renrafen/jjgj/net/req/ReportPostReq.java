/*
 * Report request naming the post id, a report type and free text.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

import lombok.Data;

/**
 * 举报帖子
 */
@Data
public class ReportPostReq extends Req {
    private long postId;
    private String reportType;
    private String reportText;
}
