/*
 * Serializable holder of an activity and a sub-activity, each as an id and a name.
 */
package com.renrafen.jjgj.net.welfare;

import java.io.Serializable;

import lombok.Data;

@Data
public class WelfareJumpExtra implements Serializable {

    private Long activityId;

    private String  activityName;

    private Long subActivityId;

    private String subActivityName;
}
