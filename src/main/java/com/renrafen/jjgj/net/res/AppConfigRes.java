/*
 * Response with a list of Appconfig entries, an int money value, a code and a message.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.Appconfig;

import java.util.List;

public class AppConfigRes {
    public List<Appconfig> appconfig;
    public int code;
    public int money;
    public String msg;
}
