/*
 * Three public string fields. Serializable lets the object be stored and restored in one piece.
 */
package com.renrafen.jjgj.entity;

import java.io.Serializable;

/**
 * 登录信息，经 SPTools 持久化
 */
public class LoginInfo implements Serializable {
    public String phone;
    public String token;
    public String hash;
}
