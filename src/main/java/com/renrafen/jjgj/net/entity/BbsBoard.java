/*
 * Lombok @Data supplies accessors, equals, hashCode and toString for one board; Serializable lets
 * it serialize whole.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 邻里版块
 */
@Data
public class BbsBoard implements Serializable {
    private long id;
    private String boardName;
    private int boardSign;
    private int sort;
    private int status;
    private long lastPostId;
    private String lastPostName;
}
