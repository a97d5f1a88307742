/*
 * Serializable bean for one pass application: applicant, address, event, customer name and type,
 * goods passing, status, the application and pass times, and a reply text. Times are held as long
 * numbers and the status and customer type as bare int codes, and each field has a plain getter
 * and setter.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

public class Pass implements Serializable {

    /**
     * applyAddress : xxxxx
     * applyEvent : xxxxx
     * applyPeople : xxxxx
     * applyTime : 1535040000000
     * customerName : xxxxx
     * customerType : 0
     * passGoods : 小轿车
     * passStatus : 0
     * passTime : 1535040000000
     * replyContent :
     */

    private String applyAddress;
    private String applyEvent;
    private String applyPeople;
    /**
     * As a primitive, an unset time reads as 0 rather than null, so callers cannot tell a missing
     * time from a zero one.
     */
    private long applyTime;
    private String customerName;
    /**
     * Unset customer type and status read as 0, the same value the sample above shows, so a
     * default and a real 0 code look alike.
     */
    private int customerType;
    private String passGoods;
    private int passStatus;
    private long passTime;
    /**
     * May be empty, as in the sample, in which case toString shows replyContent=''.
     */
    private String replyContent;

    @Override
    public String toString() {
        // Text fields are quoted and numbers are not; a null text field prints as 'null' inside
        // the quotes, e.g. customerName='null', just like the string "null".
        return "Pass{" +
                "applyAddress='" + applyAddress + '\'' +
                ", applyEvent='" + applyEvent + '\'' +
                ", applyPeople='" + applyPeople + '\'' +
                ", applyTime=" + applyTime +
                ", customerName='" + customerName + '\'' +
                ", customerType=" + customerType +
                ", passGoods='" + passGoods + '\'' +
                ", passStatus=" + passStatus +
                ", passTime=" + passTime +
                ", replyContent='" + replyContent + '\'' +
                '}';
    }

    public String getApplyAddress() {
        return applyAddress;
    }

    public void setApplyAddress(String applyAddress) {
        this.applyAddress = applyAddress;
    }

    public String getApplyEvent() {
        return applyEvent;
    }

    public void setApplyEvent(String applyEvent) {
        this.applyEvent = applyEvent;
    }

    public String getApplyPeople() {
        return applyPeople;
    }

    public void setApplyPeople(String applyPeople) {
        this.applyPeople = applyPeople;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public String getPassGoods() {
        return passGoods;
    }

    public void setPassGoods(String passGoods) {
        this.passGoods = passGoods;
    }

    public int getPassStatus() {
        return passStatus;
    }

    public void setPassStatus(int passStatus) {
        this.passStatus = passStatus;
    }

    public long getPassTime() {
        return passTime;
    }

    public void setPassTime(long passTime) {
        this.passTime = passTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }
}
