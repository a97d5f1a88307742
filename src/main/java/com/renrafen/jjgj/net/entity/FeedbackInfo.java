package com.renrafen.jjgj.net.entity;

/**
 * 提交到网络的数据
 *
 */
public class FeedbackInfo {
	// 居家ID
	public Integer houseHoldId;
	// 返回的图片服务器地址，多个以逗号隔开
	public String images;
	// 描述
	public String content;
}
