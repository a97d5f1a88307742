/*
 * Holds a single public content string, with no code or message.
 */
package com.renrafen.jjgj.net.res;

public class ScanRes {

    public String content;

}
