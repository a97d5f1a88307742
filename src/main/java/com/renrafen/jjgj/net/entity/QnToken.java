/*
 * Lombok accessors for the four upload credential strings.
 */
package com.renrafen.jjgj.net.entity;

import lombok.Data;

/**
 * 上传凭证：action 为上传地址，文件地址为 domain + "/" + key
 */
@Data
public class QnToken {
    private String action;
    private String domain;
    private String key;
    private String token;
}
