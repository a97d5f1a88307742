/*
 * Names the household member to delete by a public, mutable id field.
 */
package com.renrafen.jjgj.net.req;

/**
 * 家庭成员信息删除
 */
public class AuthInfoDeleteReq {

    public Integer sourceHouseHoldId;

}
