/*
 * Reply body for a post: images, text, the post id and a replied floor, with plain accessors and a
 * debug toString.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

import java.util.List;

public class PostFloorReq extends Req {

    private List<String> floorImages;

    private String floorText;

    /**
     * Primitive longs: unset ids read as 0, not null.
     */
    private long postId;
    private long replyFloor;

    /**
     * Lists images through the list's own toString; a null list prints null.
     */
    @Override
    public String toString() {
        return "PostFloorReq{" +
                "floorImages=" + floorImages +
                ", floorText='" + floorText + '\'' +
                ", postId=" + postId +
                ", replyFloor=" + replyFloor +
                '}';
    }

    /**
     * Returns the stored list itself, so edits by the caller change this request.
     */
    public List<String> getFloorImages() {
        return floorImages;
    }

    public void setFloorImages(List<String> floorImages) {
        this.floorImages = floorImages;
    }

    public String getFloorText() {
        return floorText;
    }

    public void setFloorText(String floorText) {
        this.floorText = floorText;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getReplyFloor() {
        return replyFloor;
    }

    public void setReplyFloor(long replyFloor) {
        this.replyFloor = replyFloor;
    }
}
