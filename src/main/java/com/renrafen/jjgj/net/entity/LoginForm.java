/*
 * Carries the mobile number and password as two public string fields.
 */
package com.renrafen.jjgj.net.entity;

public class LoginForm {
    public String mobile;
    public String password;
}
