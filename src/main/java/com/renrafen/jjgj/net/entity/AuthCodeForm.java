/*
 * Form holding a mobile number and an integer type.
 */
package com.renrafen.jjgj.net.entity;

public class AuthCodeForm {
    public String mobile;
    public Integer type;
}
