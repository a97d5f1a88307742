/*
 * Response holding a status code and one BalancePage, with no message field.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.BalancePage;

public class BalanceRes {
    public int code;
    public BalancePage page;
}
