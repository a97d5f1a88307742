/*
 * Response with a code, a message, a list of Person entries and separate manager and tel strings.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.Person;

import java.util.ArrayList;

public class ContactServiceRes {
    public int code;
    public ArrayList<Person> list;
    public String manager;
    public String msg;
    public String tel;
}
