/*
 * Holds openKey with an expireTime string, an int houseHoldId and an int validTimes; it has no
 * code field.
 */
package com.renrafen.jjgj.net.res;

public class OpenkeyRes {
    public String expireTime;
    public int houseHoldId;
    public String openKey;
    public int validTimes;
}
