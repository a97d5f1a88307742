/*
 * Wraps one Android GATT client. connect opens the link, send writes bytes to the write
 * characteristic, and close disconnects, optionally releasing the client. All link events arrive
 * through mGattCallback. When the link comes up it answers the connect timer, starts the discovery
 * timer and asks for services. Discovery, descriptor, read and notify events are then handed to
 * the abstract methods a subclass implements. send has no effect until
 * mBluetoothGattCharacteristicWrite is set. The companion holds byte helpers and the factory for
 * the single-thread executors.
 */
package com.ll1024.blecontroller.core

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.elvishew.xlog.XLog
import com.ll1024.blecontroller.lnterface.IBleListener
import com.ll1024.blecontroller.lnterface.SimpIBleListener
import com.ll1024.blecontroller.state.BleState
import com.ll1024.blecontroller.state.BleStateCodeOrder
import com.ll1024.blecontroller.state.BleStateCodeState
import com.ll1024.blecontroller.state.BleTimer
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * GATT 连接基类: 连接、发送、关闭，把 GATT 回调交给子类；连接和查找服务各有一个计时器。
 */
abstract class BleBase(private val context: Context) {

    companion object {
        const val TAG = "BleBase"
        /**
         * Standard Bluetooth client characteristic configuration descriptor, the descriptor
         * written to switch notifications on for a characteristic.
         */
        val UUID_NOTIFICATION_DESCRIPTOR: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Space-separated upper-case hex. %02X on a Byte prints its unsigned value, so [0x01, -1]
         * gives "01 FF".
         */
        fun formatByte(bytes: ByteArray): String = bytes.joinToString(" ") { "%02X".format(it) }

        fun crc(bytes: ByteArray): Byte = crc(bytes, 0, bytes.size)

        /** 异或校验, 下标 start 到 end (不含) */
        fun crc(bytes: ByteArray, start: Int, end: Int): Byte {
            // The sign extension from toInt does no harm, because toByte keeps only the low 8
            // bits: 0x01 xor 0x02 xor 0x04 gives 0x07. An empty range, or start >= end, gives 0.
            var temp = 0
            for (i in start until end) {
                temp = temp xor bytes[i].toInt()
            }
            return temp.toByte()
        }

        /**
         * Unsigned value of a byte, so -1 becomes 255.
         */
        fun byte2Int(b: Byte): Int = b.toInt() and 0xFF

        // 单线程按序执行, 空闲时线程退出
        private fun pool() = ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, LinkedBlockingQueue())
    }

    @JvmField
    var iBleListener: IBleListener = SimpIBleListener()

    /**
     * Its response() is called from onConnectionStateChange once the link is up.
     */
    val mConnectBleTimer = BleTimer(5000, 3, this, BleStateCodeOrder.CS_BLE_CONNECT)
    /**
     * Started in onConnectionStateChange just before discoverServices.
     */
    val mDiscoverServiceBleTimer = BleTimer(5000, 1, this, BleStateCodeOrder.CS_BLE_DISCOVERED_SERVICES)

    /**
     * Each pool() call builds its own executor, so these are separate one-task-at-a-time queues.
     * mPool runs discoveredServices off the GATT callback thread.
     */
    val mPool = pool()
    val mPoolCallBack = pool()
    val mPoolDataHandling = pool()

    var mDeviceAddress: String = ""
    var mBluetoothGatt: BluetoothGatt? = null
    var mBluetoothGattService: BluetoothGattService? = null
    /**
     * Both characteristics start null, and send writes nothing until the write one is set.
     */
    var mBluetoothGattCharacteristicRead: BluetoothGattCharacteristic? = null
    var mBluetoothGattCharacteristicWrite: BluetoothGattCharacteristic? = null

    abstract fun isConnect(): Boolean

    abstract fun setConnect(isConnect: Boolean)

    abstract fun bleChangeState(state: BleState)

    @Throws(InterruptedException::class)
    abstract fun discoveredServices(gatt: BluetoothGatt)

    /** 订阅通知的描述符已写入 */
    abstract fun onDescriptorWriteON()

    abstract fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic)

    abstract fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int)

    abstract fun transform(characteristic: BluetoothGattCharacteristic, mBuffer: ByteArray, mDataLen: Int): Int

    /**
     * Overload that wraps the order/state pair in a BleState and calls the abstract version.
     */
    fun bleChangeState(order: BleStateCodeOrder, state: BleStateCodeState) {
        bleChangeState(BleState(order, state))
    }

    fun setIBleListener(iBleListener: IBleListener) {
        this.iBleListener = iBleListener
    }

    /**
     * The previous GATT is closed first, so its callbacks stop and only one client is held.
     * autoConnect false asks for a direct connection. getRemoteDevice throws
     * IllegalArgumentException for a malformed address.
     */
    fun connect(address: String) {
        mBluetoothGatt?.close()
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        mBluetoothGatt = adapter.getRemoteDevice(address).connectGatt(context, false, mGattCallback)
    }

    /**
     * The log line comes first, so data is logged even when no write characteristic is set and
     * nothing goes out.
     */
    fun send(data: ByteArray) {
        XLog.d("发送:" + formatByte(data))
        mBluetoothGattCharacteristicWrite?.let {
            it.value = data
            mBluetoothGatt?.writeCharacteristic(it)
        }
    }

    /** isReal 为 true 时释放 GATT, 否则只断开 */
    open fun close(isReal: Boolean) {
        // disconnect runs in both cases. After a real close the field is null, so later send and
        // close calls skip the GATT.
        mBluetoothGatt?.disconnect()
        if (isReal) {
            mBluetoothGatt?.close()
            mBluetoothGatt = null
        }
    }

    private val mGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            XLog.d("onConnectionStateChange status = $status, newState = $newState")
            // The discovery timer is started before discoverServices, so it is already running
            // when discovery begins.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectBleTimer.response()
                mDiscoverServiceBleTimer.start()
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A dropped link reports not connected. The GATT object is kept until close(true).
                setConnect(false)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Only success is passed on, and on failure nothing runs here. discoveredServices may
            // block, so it runs on mPool instead of the callback thread.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mPool.execute { discoveredServices(gatt) }
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // A successful write of any descriptor triggers onDescriptorWriteON, because the
            // descriptor itself is not checked.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onDescriptorWriteON()
            }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // this@BleBase is required: an unqualified call would reach this callback's own method
            // and recurse. Notifications run on the callback thread, not on a pool.
            this@BleBase.onCharacteristicChanged(gatt, characteristic)
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // Forwarded as-is, whatever the status, on the callback thread.
            this@BleBase.onCharacteristicRead(gatt, characteristic, status)
        }
    }
}
