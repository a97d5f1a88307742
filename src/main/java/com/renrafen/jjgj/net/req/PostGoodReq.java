/*
 * Body pairing a post id with a portrait URL string, through plain accessors and toString.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

public class PostGoodReq extends Req {

    /**
     * postId : 1
     * portraitUrl : file
     */

    private long postId;

    /**
     * Null until set; toString then prints it quoted as 'null'.
     */
    private String portraitUrl;

    @Override
    public String toString() {
        return "PostGoodReq{" +
                "postId=" + postId +
                ", portraitUrl='" + portraitUrl + '\'' +
                '}';
    }

    /**
     * Returns 0 if the id was never set, since the field is a primitive long.
     */
    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
