package com.ll1024.blecontroller.state

/**
 *
 * 连接状态
 *
 */
public enum class BleStateCodeOrder {
    /**
     * Stage being reported; it is paired with a BleStateCodeState in BleState.
     */
    CS_BLE_SEARCH,//查找设备
    CS_BLE_CONNECT,//连接设备
    CS_BLE_DISCOVERED_SERVICES,//查找服务
    WS_开门测试,
}
