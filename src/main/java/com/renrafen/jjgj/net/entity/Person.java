package com.renrafen.jjgj.net.entity;

/**
 * A contact: name and mobile, title for service contacts.
 */
public class Person {
    public String nickname;
    public String mobile;
    /**
     * Plain public fields with no constructor; title applies to service contacts.
     */
    public String title;
}
