/*
 * Serializable record of one user's part in an activity: the activity and its gift, the coin
 * amounts, the user and recipient contact details, and a claim state. Lombok @Data generates the
 * getters, setters, equals, hashCode and toString from these fields.
 */
package com.renrafen.jjgj.net.welfare;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 活动参与记录表
 */
@Data
public class WelfareActivityLogEntity implements Serializable{

    /**
     * A fixed value keeps serialized instances readable after the fields change.
     */
    private static final long serialVersionUID = -78085741943774262L;

    /**
     * 主键
     */
    private Long logId;

    private Long activityId;

    /**
     * 活动名称
     */
    private String activityName;

    /**
     * 活动奖品名称
     */
    private String activityGift;

    /**
     * 活动消费奖品金机币
     */
    private Integer activityGiftJjj;

    /**
     * 活动消费金机币
     */
    private Integer activityJjj;

    private Long userId;

    private String userMobile;

    private Long relaId;

    private String relaName;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 姓名
     */
    private String name;

    /**
     * 地址
     */
    private String address;

    /**
     * 领取状态 0 发起领取 1领取成功
     */
    private Integer optState;

    /**
     * 备注
     */
    private String optRemark;

    private Date createTime;

    /**
     * No default is set, so both timestamps stay null until the caller assigns them.
     */
    private Date updateTime;
}
