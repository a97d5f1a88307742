/*
 * Lombok accessors for one post and its nested BbsUser author; because BbsUser is also
 * Serializable, the author serializes together with the post.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 邻里帖子
 */
@Data
public class BbsPost implements Serializable {
    private long postId;
    private String postName;
    private String postText;
    private List<String> postImages;
    private long postTime;
    private String boardName;
    private int postStatus;
    private int postGetGood;
    private int hasGood;
    private int postComment;
    private int viewCount;
    private BbsUser userInfo;
}
