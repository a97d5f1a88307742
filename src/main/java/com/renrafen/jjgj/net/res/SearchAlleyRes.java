/*
 * Response holding a status code and one AlleyPage, with no message field.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.AlleyPage;

public class SearchAlleyRes {
    public int code;
    public AlleyPage page;
}
