/*
 * One balance entry (creation date, estate name, id, withdraw flag and red packet amount), with
 * every field set at once through the constructor.
 */
package com.renrafen.jjgj.net.entity;

public class Balance {
    public String createDate;
    public String estateName;
    public Integer id;
    /**
     * Primitive int, so it can never be null, unlike the Integer fields.
     */
    public int isWithdraw;
    public Integer redPacketMoney;

    public Balance(String createDate, String estateName, Integer id, int isWithdraw, Integer redPacketMoney) {
        this.createDate = createDate;
        this.estateName = estateName;
        this.id = id;
        this.isWithdraw = isWithdraw;
        this.redPacketMoney = redPacketMoney;
    }
}
