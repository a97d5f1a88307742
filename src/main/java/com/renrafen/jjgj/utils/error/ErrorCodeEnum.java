/*
 * Lists the app's error cases, each with a user-facing message and a numeric code. The code is
 * derived from the constant's own name, so it is never stored separately.
 */
package com.renrafen.jjgj.utils.error;

public enum ErrorCodeEnum implements ErrorCode {
    /*业务异常*/
    E6000404("商铺不存在"),

    //商品被删或者不存在
    E6001404("商品不存在"),

    //商品规格被删或者不存在
    E6002404("商品规格不存在"),

    //库存不足
    E6005001("库存不足,下单失败"),

    //token过期或者失效
    E6200401("未登录或已过期,请重新登录"),

    /*内容服务*/
    //参数为空，发帖/发回帖
    E6300401("参数为空！"),
    //帖子已删除
    E6300404("帖子已删除"),
    //帖子未审核
    E6300403("帖子未审核"),
    //帖子不存在
    E6300402("帖子不存在"),
    //评论不存在
    E6300501("评论不存在"),
    //板块不存在
    E6300502("板块不存在"),
    //非法操作
    E6300503("非法操作！"),
    //板块已删除
    E6300504("板块已删除"),
    //所属关系已变迁
    E6300505("该房间住户已变迁"),
    E6300506("您不是该房间的住户"),
    E6300507("您不是该小区的住户"),


    /*系统返回*/
    //404
    E404("404 not found"),
    //其他未知异常
    E500("服务器发生错误,请稍后再试或联系客服解决"),
    //400
    E9000400("请求参数错误"),
    //401
    E9000401("缺少必要参数"),
    //403
    E9000403("无权操作"),
    E9000505("当前请求人数过多,操作失败.请重试."),
    E9999999("未知错误");

    /**
     * Message given per constant. getMsg returns it unchanged.
     */
    String msg;

    private ErrorCodeEnum(String msg) {
        this.msg = msg;
    }

    @Override
    public int getCode() {
        // Drops the leading letter of the constant name and parses the digits that remain:
        // E6300401 gives 6300401, and E404 gives 404.
        return Integer.valueOf(this.toString().substring(1));
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
