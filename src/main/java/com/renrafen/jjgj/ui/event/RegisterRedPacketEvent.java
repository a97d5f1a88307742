/*
 * Holds a red packet money amount; the field is public, and Lombok @Data still adds a getter and
 * setter for it.
 */
package com.renrafen.jjgj.ui.event;

import java.io.Serializable;

import lombok.Data;

@Data
public class RegisterRedPacketEvent implements Serializable {
    public RegisterRedPacketEvent(Integer redPacketMoney){
        this.redPacketMoney=redPacketMoney;
    }
    public Integer redPacketMoney;
}
