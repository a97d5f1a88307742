/*
 * No-op IBleListener, so subclasses override onConnectStateChange only when needed.
 */
package com.ll1024.blecontroller.lnterface

import com.ll1024.blecontroller.state.BleState

open class SimpIBleListener : IBleListener {

    override fun onConnectStateChange(bleState: BleState) {

    }

}
