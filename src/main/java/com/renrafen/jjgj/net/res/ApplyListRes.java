/*
 * Response holding a status code and one ApplyListPage; it has no message field.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.ApplyListPage;

public class ApplyListRes {
    public int code;
    public ApplyListPage page;
}
