/*
 * Plain data holder; boxed Integer fields stay null when no value was assigned, unlike int, which
 * would default to 0.
 */
package com.renrafen.jjgj.net.entity;

import java.util.ArrayList;

public class Repair {
    public Integer id;
    public Integer type;
    public Integer status;
    public String content;
    public ArrayList<String> images;
    public String customer;
    public String mobile;
    public String position;
    public String createTime;
    public String reply;
}
