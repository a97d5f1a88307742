package com.ll1024.blecontroller.state

/**
 *
 * 连接状态
 *
 */
public enum class BleStateCodeState {
    /**
     * Outcome within a stage; BleTimer reports each one through bleChangeState.
     */
    ING,//进行中
    RESPONSE,//响应进行中
    TIME_OUT,//超时了
    FINISH,//完成
    FAILURE,// 所有尝试都失败了
    ERROR,//发生错误
    OUTAGES,//出错了，正再尝试
    CANCEL,//取消
}
