/*
 * Author nickname and portrait, Serializable so it can nest inside BbsPost.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class BbsUser implements Serializable {
    private String nickName;
    private String portraitUrl;
}
