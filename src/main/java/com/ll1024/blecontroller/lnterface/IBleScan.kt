/*
 * Internal callback for scan results and scan state changes, each carrying the BleScanning that
 * produced it.
 */
package com.ll1024.blecontroller.lnterface

import android.bluetooth.BluetoothDevice
import com.ll1024.blecontroller.core.BleScanning
import com.ll1024.blecontroller.state.BleState

internal interface IBleScan {
    /**
     * scanRecord defaults to an empty array when a caller omits it.
     */
    fun onScan(
        device: BluetoothDevice?,
        rssi: Int,
        scanning: BleScanning,
        scanRecord: ByteArray = ByteArray(0)
    ): Boolean

    fun onScanStateChange(bleState: BleState, scanning: BleScanning)


}
