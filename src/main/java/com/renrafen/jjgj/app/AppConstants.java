package com.renrafen.jjgj.app;

/**
 * Request codes run from 1001 and result codes from 2000 upward, so the two ranges do not overlap.
 * New codes must not reuse a taken number, or their results would be routed to the wrong handler.
 */
public class AppConstants {

    //请求 Strat
    public static final int REQUEST_CODE_SHOPPING_CAR = 1001;//购物车
    public static final int REQUEST_CODE_CONFIRM_ORDER = 1002;//确认订单
    public static final int REQUEST_CODE_PAY_RESULT = 1003;//支付结果
    public static final int REQUEST_CODE_SET_PAY_PWD = 1004;//设置支付密码
    public static final int REQUEST_CODE_ORDER_DETAIL = 1005;//订单详情
    public static final int REQUEST_CODE_ADD_ADDRESS = 1006;//新增地址

    public static final int REQUEST_CODE_MODIFY_ADDRESS = 1007;//修改地址
    public static final int REQUEST_CODE_NEIGHBOAR_TOPIC_PUBLISH = 1008;//邻里话题发布
    public static final int REQUEST_CODE_PHOTO_PREVIEW = 1009;//大图预览
    public static final int REQUEST_CODE_PHOTO_CHOOSE = 1010;//照片选择.

    public static final int REQUEST_CODE_ADD_PASS = 1011;//新增车辆

    public static final int REQUEST_CODE_NEIGHBOAR_TOPIC_DETAIL = 1012;//话题详情

    public static final int REQUEST_CODE_NEIGHBOAR_PUBLISH = 1013;//邻里发布
    //请求 End


    //返回 Start
    public static final int RESULT_CODE_OK = 2000;//通用返回值(仅修改数据，无其他数据)

    public static final int RESULT_CODE_DATA_OK = 2001;//返回带数据的值
    //返回 End
}
