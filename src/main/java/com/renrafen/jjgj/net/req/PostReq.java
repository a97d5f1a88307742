/*
 * New-post request with target board and estate ids, title, text and a list of image addresses.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

import java.util.List;

import lombok.Data;

/**
 * 发帖
 */
@Data
public class PostReq extends Req {
    private long boardId;
    private int estateId;
    private String postName;
    private String postText;
    private List<String> postImages;
}
