/*
 * Response holding a status code and one RepairListPage, with no message field.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.RepairListPage;

public class RepairListRes {
    public int code;
    public RepairListPage page;
}
