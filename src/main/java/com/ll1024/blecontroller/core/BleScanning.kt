/*
 * Runs Bluetooth LE device discovery and passes every device it finds to the IBleScan listener
 * along with this scanner. On API 21 and above it uses BluetoothLeScanner with a ScanCallback.
 * That callback funnels each result into the legacy LeScanCallback, so the listener sees one path
 * on every API level. A repeating timer stops and restarts the scan on a fixed cycle. An optional
 * one-shot timer reports FINISH and then ends the cycle. Setting crazyScanTimer to null is the
 * signal that tells a running cycle task not to restart scanning.
 */
package com.ll1024.blecontroller.core

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build

import com.elvishew.xlog.XLog
import com.ll1024.blecontroller.lnterface.IBleScan
import com.ll1024.blecontroller.state.BleState
import com.ll1024.blecontroller.state.BleStateCodeOrder
import com.ll1024.blecontroller.state.BleStateCodeState

import java.util.Timer
import java.util.TimerTask

/**
 * context is used only to reach BluetoothManager for the devices that are already connected over
 * GATT.
 */
internal class BleScanning(val context: Context, private val mBluetoothAdapter: BluetoothAdapter?, private val iBleScan:IBleScan?) {

    /**
     * scanTimer handles only the overall timeout, while crazyScanTimer drives the repeating stop
     * and restart cycle.
     */
    private var scanTimer: Timer? = null
    private var crazyScanTimer: Timer? = null
    private var mLeScanCallback: BluetoothAdapter.LeScanCallback? = null
    private var mScanCallback: ScanCallback?=null
    private var mLEScanner: BluetoothLeScanner? = null

    init {
        initCallBack()
    }

    private fun initCallBack(){
        // This callback is the single sink that both API paths end in, and it forwards the raw
        // advertisement bytes to iBleScan.onScan.
        mLeScanCallback = object : BluetoothAdapter.LeScanCallback {
            override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray) {
                iBleScan!!.onScan(device, rssi, this@BleScanning, scanRecord)
            }
        }
        // ScanCallback exists only from API 21, so mScanCallback stays null below that, and
        // crazyScanStart branches on the same check.
        if (Build.VERSION.SDK_INT >= 21) {
            mScanCallback = object : ScanCallback() {
                override fun onScanResult(callbackType: Int, result: ScanResult) {
                    super.onScanResult(callbackType, result)
                    val scanRecord = result.scanRecord
                    val manufacturerData = scanRecord!!.manufacturerSpecificData
                    mLeScanCallback!!.onLeScan(result.device, result.rssi, result.scanRecord!!.bytes)
                }

                // Because the report delay is 1000 ms, results arrive here in batches about once a
                // second, and each one is unwrapped into the same onLeScan path.
                override fun onBatchScanResults(results: List<ScanResult>) {
                    super.onBatchScanResults(results)
                    for (result in results) {
                        mLeScanCallback!!.onLeScan(result.device, result.rssi, result.scanRecord!!.bytes)
                    }
                }

                // A failure is reported but does not stop the cycle, so the next timer tick stops
                // and restarts the scan again.
                override fun onScanFailed(errorCode: Int) {
                    super.onScanFailed(errorCode)
                    iBleScan!!.onScanStateChange(BleState(BleStateCodeOrder.CS_BLE_SEARCH, BleStateCodeState.FAILURE),this@BleScanning)
                }
            }
        }
    }

    /**
     * This cancels the timeout without reporting FINISH, unlike the timeout task.
     */
    fun scanLeDeviceStop() {
        if (scanTimer!=null){
            scanTimer!!.cancel()
        }
        crazyScanStop()
    }

    /**
     * bleScanTimeOut is in milliseconds. For example, 10000 reports FINISH and stops scanning
     * after 10 s, while 0 or a negative value scans until scanLeDeviceStop is called.
     */
    fun scanLeDeviceStart(bleScanTimeOut:Int) {
        if (null != scanTimer){//是否已经有了扫描器
            scanTimer!!.cancel()
        }
        scanTimer = Timer()
        if (bleScanTimeOut > 0) {//设置的扫描超时时间 > 0 开始timer，否则通过stop()扫描超时
            scanTimer!!.schedule((object :TimerTask(){
                override fun run() {
                    if (null != iBleScan){
                        iBleScan!!.onScanStateChange(BleState(BleStateCodeOrder.CS_BLE_SEARCH, BleStateCodeState.FINISH),this@BleScanning)
                    }
                    crazyScanStop()
                }
            }) as TimerTask, bleScanTimeOut.toLong())
        }
        crazyScanStart()
    }

    /**
     * An existing cycle is cancelled first so that repeated start calls never leave two cycles
     * running.
     */
    private fun crazyScanStart() {
        XLog.e("BleManager.crazyScanStart()")
        if (crazyScanTimer != null) {
            crazyScanTimer!!.cancel()
        }

        if (Build.VERSION.SDK_INT >= 21) {
            XLog.e("crazyScanStart 21")
            mLEScanner = mBluetoothAdapter!!.bluetoothLeScanner
            val settings = ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(1000L)
                    .build()
            val filters = ArrayList<ScanFilter>()
            // A filter built with no criteria matches every advertising device.
            filters.add(ScanFilter.Builder().build())

            crazyScanTimer = Timer()
            // The first run comes after 1 s and then every 15 s; each run stops the current scan
            // before deciding whether to start it again.
            crazyScanTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    if (mLEScanner!=null){
                        try {
                            mLEScanner!!.stopScan(mScanCallback)
                            // A null timer means crazyScanStop ran while this task was queued, so
                            // scanning must stay off.
                            if (crazyScanTimer == null) {
                                return
                            }
                            var autoConnect = false
                            // Each connected GATT device is offered to the listener with rssi 0.
                            // autoConnect keeps only the last answer, so with no connected devices
                            // it stays false and the scan restarts.
                            for (item in (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).getConnectedDevices(BluetoothProfile.GATT)) {
                                autoConnect  = iBleScan?.onScan(item, 0, this@BleScanning)!!
                            }
                            if (!autoConnect) {
                                mLEScanner!!.startScan(filters, settings, mScanCallback)
                            }
                        }catch (e:Exception){
                            XLog.e("",e)
                        }
                    }
                }
            }, 1000L, 15000L)
        } else {
            crazyScanTimer = Timer()
            crazyScanTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    if (mBluetoothAdapter != null) {
                        try {
                            mBluetoothAdapter.stopLeScan(mLeScanCallback)
                            // On the legacy path the scan stops for 1 s before it restarts,
                            // repeating every 2.5 s.
                            Thread.sleep(1000L)
                            if (crazyScanTimer == null) {
                                return
                            }
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                        mBluetoothAdapter.startLeScan(mLeScanCallback)
                    }
                }
            }, 1000L, 2500L)
        }
    }

    private fun crazyScanStop() {
        XLog.e("BleManager.crazyScanStop()")
        if (crazyScanTimer != null) {
            crazyScanTimer!!.cancel()
            // Nulling the timer also stops an already running cycle task from restarting the scan.
            crazyScanTimer = null
        }
        // When mLEScanner is still null on API 21 and above, this falls through to the legacy
        // stopLeScan.
        if (Build.VERSION.SDK_INT >= 21 && mLEScanner != null) {
            try {
                mLEScanner!!.stopScan(mScanCallback)
            }catch (e:Exception){
                e.printStackTrace()
            }
        } else {
            mBluetoothAdapter?.stopLeScan(mLeScanCallback)
        }
    }

}
