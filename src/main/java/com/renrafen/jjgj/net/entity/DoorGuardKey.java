/*
 * Public-field record of a door key: ids, key string, valid count, and creation and expiry times
 * as strings.
 */
package com.renrafen.jjgj.net.entity;

public class DoorGuardKey {
    public Integer id;
    public Integer userId;
    public Integer houseHoldId;
    public String doorGuardId;
    public String openKey;
    public Integer validTimes;
    public String createDate;
    public String expireTime;
    public Integer userType;
}
