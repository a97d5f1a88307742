/*
 * Callback that receives every connection state change as a BleState.
 */
package com.ll1024.blecontroller.lnterface

import com.ll1024.blecontroller.state.BleState

interface IBleListener {

    /**
     * 连接状态改变时触发
     *
     * @param bleState 连接状态
     */
    fun onConnectStateChange(bleState: BleState)

}
