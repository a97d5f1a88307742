/*
 * Serializable summary of whether a user can join an activity, why not, and the capacity counts,
 * with the user's log entries and the activity details.
 */
package com.renrafen.jjgj.net.welfare;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WelfareActivitySummaryDto implements Serializable{

    /**
     * 参与次数
     */
    private Integer ableTimes;

    /**
     * true 可以参与 false 不能参与
     */
    private Boolean ableFlag;

    /**
     * 不能参与的提示
     */
    private String ableFailMsg;

    /**
     * 活动讲座领取列表
     */
    private List<WelfareActivityLogEntity> logList;

    /**
     * 活动限制人数
     */
    private Integer num;

    /**
     * 活动剩余人数
     */
    private Integer leftNum;

    /**
     * Held alongside the counts and log list so one object carries everything about the activity.
     */
    private WelfareActivityInfoDto activityInfo;

}
