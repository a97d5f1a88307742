/*
 * Holds a household's notice settings, address parts and unNotice start and end times, all as
 * public fields.
 */
package com.renrafen.jjgj.net.entity;

public class Notice {
    public String alleyName;
    public String buildingName;
    public Integer customerType;
    public Integer enableNotice;
    public String estateName;
    public Integer houseHoldId;
    public String name;
    public String position;
    public String roomNumber;
    public String unNoticeEndTime;
    public String unNoticeStartTime;
    /**
     * A primitive boolean, so it defaults to false rather than null.
     */
    public boolean nonUpdate;

    public Notice() {

    }
}
