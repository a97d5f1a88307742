/*
 * Checks whether the device can use BLE and runs one unlock attempt against a peripheral found by
 * its advertised name. unLock creates a fresh Blend for each call. That Blend stores the caller's
 * listener, MAC and authorization code, registers itself as the BleClient listener and starts a
 * scan. A matching advertisement cancels the 5000 ms scan timeout, connects by address and stops
 * scanning. Connection events come back through Blend.onConnectStateChange, which sends the
 * open-door command once connecting finishes, holds connect errors for 1500 ms and forwards the
 * other events to the caller.
 */
package com.ll1024.blecontroller.core

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.elvishew.xlog.XLog
import com.ll1024.blecontroller.lnterface.IBleListener
import com.ll1024.blecontroller.lnterface.IBleScan
import com.ll1024.blecontroller.state.BleState
import com.ll1024.blecontroller.state.BleStateCodeOrder
import com.ll1024.blecontroller.state.BleStateCodeState

import `fun`.keer.accessencryption.util.DataUtil

import java.util.Date
import java.util.Timer
import java.util.TimerTask

object BLEUtil {
    enum class BLEError {
        初始化成功, // 成功
        硬件不支持, // 不支持蓝牙功能
        蓝牙未开, // 蓝牙未开
        系统版本不支持// 版本太低
    }

    /**
     * The checks run in order: SDK level, then the BLE hardware feature, then adapter state, and
     * the first one that fails decides the result. If the adapter exists but is off, it calls
     * enable and reports success only when that call returns true.
     */
    fun initBLE(context: Context): BLEError {
        if (Build.VERSION.SDK_INT < 18) {
            println("系统版本不支持")
            return BLEError.系统版本不支持
        }
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            println("硬件不支持")
            return BLEError.硬件不支持
        }
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val mBluetoothAdapter = bluetoothManager.adapter
        if (null == mBluetoothAdapter || !mBluetoothAdapter.isEnabled) {
            println("蓝牙未开")
            if (mBluetoothAdapter == null || !mBluetoothAdapter.enable()) {
                return BLEError.蓝牙未开
            }
            println("自动打开蓝牙成功")
        }
        return BLEError.初始化成功
    }

    fun unLock(
        context: Context,
        mac: String,
        authorizationCode: String,
        iBleListener: IBleListener
    ) {
        // Each call gets its own Blend, so timers and the client are never shared between two
        // unlock attempts.
        val blend = Blend()
        blend.unLock(context, mac, authorizationCode, iBleListener)
    }

    /**
     * Blend sits between BleClient and the caller's listener. unLock fills its lateinit fields
     * before scanning starts, so events must not arrive before unLock has run.
     */
    class Blend : IBleListener {
        private lateinit var iBleListener: IBleListener
        var bleClient: BleClient? = null
        private lateinit var mac: String
        private lateinit var authorizationCode: String
        var scanTimeoutTimer: Timer? = null

        //操作第二步超时定时器
        var timer: Timer? = null

        fun unLock(
            context: Context,
            mac: String,
            authorizationCode: String,
            iBleListener: IBleListener
        ) {
            bleClient = BleClient(context)
            this.iBleListener = iBleListener
            this.authorizationCode = authorizationCode
            this.mac = mac
            bleClient!!.setIBleListener(this)
            startScan(context, mac)
        }


        private fun startScan(context: Context, mac: String) {
            var mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            val bleScanning =
                BleScanning(context, mBluetoothAdapter, object : IBleScan {

                    override fun onScan(
                        device: BluetoothDevice?,
                        rssi: Int,
                        scanning: BleScanning,
                        scanRecord: ByteArray
                    ): Boolean {
                        if (device != null) {
                            if ((device.name?.length ?: 0) > 0) {
                                // A device matches only when its name equals "ASD_" followed by
                                // the upper-cased MAC; for example, mac "a1b2" matches the name
                                // "ASD_A1B2". The timeout is cancelled before connecting so that a
                                // found device does not also trigger the timeout error.
                                if (device.name == "ASD_${mac.toUpperCase()}") {
                                    scanTimeoutTimer?.cancel()
                                    bleClient?.connect(device.address)
                                    scanning.scanLeDeviceStop()
                                }
                            }
                        }
                        return false
                    }

                    override fun onScanStateChange(bleState: BleState, scanning: BleScanning) {

                    }
                })
            //超时计时
            scanTimeoutTimer?.cancel()
            // Any earlier scan timer is cancelled and replaced, so one Blend keeps at most one
            // pending scan timeout.
            scanTimeoutTimer = Timer()
            scanTimeoutTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    // If the device is not found within 5000 ms, this stops the scan and reports
                    // a connect error; a match cancels scanTimeoutTimer first.
                    bleScanning.scanLeDeviceStop()
                    onConnectStateChange(BleState.newConnectError())
                }
            }, 5000)
            bleScanning.scanLeDeviceStart(-1)
        }


        override fun onConnectStateChange(bleState: BleState) {
            XLog.d("Blend.onConnectStateChangebleState = [$bleState]")
            when (bleState.order) {
                BleStateCodeOrder.CS_BLE_CONNECT -> {
                    when (bleState.state) {
                        // After the connect finishes, it sends a fixed four-byte value, a Date
                        // 100000 ms after now, the authorization code parsed from hex and the
                        // upper-cased MAC. If hexStringToBytes returns null, the !! throws here.
                        BleStateCodeState.FINISH -> {
                            bleClient?.also {
                                it.bleOpenTheDoor(
                                    byteArrayOf(0x01, 0x01, 0x01, 0x01),
                                    Date(System.currentTimeMillis() + 100000),
                                    DataUtil.hexStringToBytes(authorizationCode)!!,
                                    mac.toUpperCase()
                                )
                            }
                        }
                        // A connect error is not forwarded at once. It is held for 1500 ms on a
                        // new Timer, and the return skips the immediate forward at the end. If the
                        // listener throws on the timer thread, the exception is logged and not
                        // propagated.
                        BleStateCodeState.ERROR -> {
                            timer?.cancel()
                            //步骤第二步超时计时
                            timer = Timer()//上面计时器执行完第一次任务后，不能再使用，必须重新创建对象或定义为全局对象
                            timer!!.schedule(object : TimerTask() {
                                override fun run() {
                                    try {
                                        iBleListener.onConnectStateChange(bleState)
                                    } catch (e: Exception) {
                                        XLog.w("", e)
                                    }
                                }

                            }, 1500)
                            return
                        }
                        else -> {
                        }
                    }
                }
                // This event cancels any held connect error, so the caller never receives that
                // error if this event comes within 1500 ms. The event itself still falls through
                // and is forwarded.
                BleStateCodeOrder.WS_开门测试 -> {
                    timer?.cancel()
                }
                else -> {
                }
            }

            // Every event that did not return early, including a finished connect, is passed to
            // the caller, and any listener exception is logged and swallowed.
            try {
                this.iBleListener.onConnectStateChange(bleState)
            } catch (e: Exception) {
                XLog.w("", e)
            }
        }
    }
}
