/*
 * Drives a BLE door session from connection to one encrypted request. bleConnect starts the
 * connect timer, whose command object opens the GATT link. discoveredServices then finds the
 * service, its write and notify characteristics, and writes the notification descriptor. The
 * descriptor-write callback reports through the discovery timer, which finishes the connect timer.
 * bleOpenTheDoor stores the key material and starts a timer whose command frames and sends the
 * request. Notifications are copied, appended to a shared 1024-byte buffer on the data-handling
 * pool and parsed by analysis, which decrypts with the stored mac and resolves the request timer
 * before closing.
 */
package com.ll1024.blecontroller.core

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Context
import com.elvishew.xlog.XLog
import com.elvishew.xlog.XLog.Log
import com.ll1024.blecontroller.lnterface.SimpCmdBase
import com.ll1024.blecontroller.state.BleState
import com.ll1024.blecontroller.state.BleStateCodeOrder
import com.ll1024.blecontroller.state.BleStateCodeState
import com.ll1024.blecontroller.state.BleTimer
import `fun`.keer.accessencryption.DoorKeyUtil
import `fun`.keer.accessencryption.util.toS
import java.util.Date
import java.util.UUID

class BleClient(context: Context) : BleBase(context) {

    companion object {
        val UUID_SERVICE = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb")
        val UUID_WRITE = UUID.fromString("00001001-0000-1000-8000-00805f9b34fb") //可写
        val UUID_READ = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb") //可读可订阅
    }

    /**
     * Backs isConnect/setConnect; set true only by ConnectCmdBase.response and cleared by close.
     */
    private var connect = false
    /**
     * Holds the timer whose order matched the most recent ING state in changeState.
     */
    private var mWorKingBleTimer: BleTimer? = null
    private val m开门测试BleTimer: BleTimer = BleTimer(500, 1, this, BleStateCodeOrder.WS_开门测试)
    /**
     * Every timer listed here is reset by close, and changeState searches only these when tracking
     * the working timer.
     */
    private val bleTimers = arrayOf(mConnectBleTimer, mDiscoverServiceBleTimer, m开门测试BleTimer)

    init {
        mConnectBleTimer.bleCmdBase = ConnectCmdBase()
        mDiscoverServiceBleTimer.bleCmdBase = DiscoveredServicesCmdBase()
    }

    override fun isConnect(): Boolean {
        return connect
    }

    override fun setConnect(isConnect: Boolean) {
        connect = isConnect
    }

    /**
     * Besides the base teardown, marks the client disconnected and resets all three timers, so a
     * later bleConnect starts from a clean state.
     */
    override fun close(isReal: Boolean) {
        super.close(isReal)
        setConnect(false)
        for (bleTimer in bleTimers) {
            bleTimer.reset()
        }
    }

    override
    /**
     * Runs on the GATT callback thread; parsing is deferred to mPoolDataHandling so this callback
     * returns quickly.
     */
    fun  onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val value = characteristic.value
        XLog.e( "订阅消息:" + formatByte(value))

        // Copies the value so the pooled task works on a snapshot rather than the characteristic's
        // live array.
        val bytes = ByteArray(value.size)
        System.arraycopy(value, 0, bytes, 0, value.size)
        mPoolDataHandling.execute {
            // Overflow check against the 1024-byte buffer: with bufferLen 1020 and an 8-byte
            // notification, 8 > 4, so the chunk is dropped and the accumulated bytes are discarded
            // too.
            if (bytes.size > buffer.size - bufferLen) {
                XLog.w("数据长度超出缓冲区 丢弃")
                bufferLen = 0
                return@execute
            }
            System.arraycopy(bytes, 0, buffer, bufferLen, bytes.size)
            bufferLen += bytes.size
            // Parses a copy of everything accumulated so far; analysis returns true on each path,
            // so bufferLen is cleared after every notification.
            val bs = ByteArray(bufferLen)
            System.arraycopy(buffer, 0, bs, 0, bufferLen)
            val unpack = analysis(bs)
            if (unpack) {
                bufferLen = 0
            }
        }
    }

    override
    fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        val value = characteristic.value

        val bytes = ByteArray(value.size)
        System.arraycopy(value, 0, bytes, 0, value.size)

    }

    /**
     * The listener callback and the internal state handling are queued as separate tasks on two
     * different pools.
     */
    override fun bleChangeState(state: BleState) {
        mPoolCallBack.execute {
            iBleListener.onConnectStateChange(state)
        }
        mPool.execute {
            changeState(state)
        }
    }

    private fun changeState(state: BleState) {
        XLog.i(state.toString())
        // Only an ING state changes mWorKingBleTimer; when several timers share the order, the
        // last match in bleTimers wins.
        if (state.state == BleStateCodeState.ING) {
            for (bleTimer in bleTimers) {
                if (bleTimer.order == state.order) {
                    mWorKingBleTimer = bleTimer
                }
            }
        }
        when (state.order) {
            BleStateCodeOrder.CS_BLE_CONNECT -> {
                XLog.d("state = [" + state + "]")
                when (state.state) {
                    BleStateCodeState.FINISH -> {
                        XLog.d("state = [" + state + "]")
                    }
                }
            }
            BleStateCodeOrder.WS_开门测试 -> {
                when (state.state) {
                    BleStateCodeState.RESPONSE -> {
                    }
                }
            }
        }
    }

    /**
     * Each missing piece logs and returns before the descriptor write, so onDescriptorWriteON
     * never fires and the discovery timer gets no response.
     */
    @Throws(InterruptedException::class)
    override fun discoveredServices(gatt: BluetoothGatt) {
        Thread.sleep(100L)
        mBluetoothGattService = mBluetoothGatt?.getService(UUID_SERVICE)
        if (mBluetoothGattService == null) {
            Log.e(TAG, "mBluetoothGattService == null")
            return
        }
        mBluetoothGattCharacteristicRead = mBluetoothGattService?.getCharacteristic(UUID_READ)
        if (mBluetoothGattCharacteristicRead == null) {
            Log.e(TAG, "读特性,mCharacteristicRead == null")
            return
        }
        mBluetoothGattCharacteristicWrite = mBluetoothGattService?.getCharacteristic(UUID_WRITE)
        if (mBluetoothGattCharacteristicWrite == null) {
            Log.e(TAG, "写特性,mCharacteristicWrite == null")
            return
        }
        // Enables notifications locally; the descriptor write below is also needed before the
        // peripheral sends them.
        if (mBluetoothGattCharacteristicRead == null || mBluetoothGatt == null || !mBluetoothGatt!!.setCharacteristicNotification(mBluetoothGattCharacteristicRead, true)) {
            Log.e(TAG, "订阅通知使能不可用")
            return
        }
        val nTempSaveDescriptor = mBluetoothGattCharacteristicRead!!.getDescriptor(UUID_NOTIFICATION_DESCRIPTOR)
        if (nTempSaveDescriptor == null) {
            Log.e(TAG, "订阅通知使能失败")
            return
        }
        if (!nTempSaveDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            Log.e(TAG, "nTempSaveDescriptor == 失敗")
            return
        }
        // Completion of this write arrives through onDescriptorWriteON.
        mBluetoothGatt?.writeDescriptor(nTempSaveDescriptor)
    }

    /**
     * Resolves the discovery timer, whose DiscoveredServicesCmdBase.response then finishes the
     * connect timer.
     */
    override fun onDescriptorWriteON() {
        mDiscoverServiceBleTimer.response()
    }

    /**
     * Expects a frame of header 0xAA, encrypted body, checksum byte and trailer byte. Short or
     * malformed input, or a null mac, throws and is caught below.
     */
    private fun analysis(bytes: ByteArray): Boolean {
        try {
            if (bytes[0] != 0xAA.toByte()) {
                XLog.d("包头不对 返回")
                return true
            }
            // The checksum sits in the second-to-last byte, just before the trailer.
            val crc = crc(bytes, 1, bytes.size - 2)
            if (crc != bytes[bytes.size - 2]) {
                XLog.d("校验失败 返回")
                return true
            }
            // Strips the header and the last two bytes, leaving only the encrypted block that
            // assemblyData wrote.
            val body = bytes.toList().subList(1, bytes.size - 2).toByteArray()
            val data = DoorKeyUtil.decode(body, mac!!)
            XLog.d("解密后数据 " + data.toS())
            // A decrypted first byte of 0x03 matches the command byte bleOpenTheDoor sends; its
            // second byte selects response or failure, and the link is closed either way.
            if (data[0] == 0x03.toByte()) {
                if (data[1] == 0x4F.toByte()) {
                    m开门测试BleTimer.response()
                } else {
                    m开门测试BleTimer.failure()
                }
                close(true)
            }
        } catch (e: Exception) {
            XLog.w("", e)
        }
        return true
    }

    private fun toI(b: Byte): Int {
        return byte2Int(b)
    }

    /**
     * Precondition: authorizationCode needs at least 6 bytes and id at least 4, or the arraycopy
     * calls in ing throw. mac is stored so analysis can decrypt the reply.
     */
    fun bleOpenTheDoor(id: ByteArray, effectiveTime: Date, authorizationCode: ByteArray, mac: String) {
        this.authorizationCode = authorizationCode
        this.mac = mac
        m开门测试BleTimer.bleCmdBase = object : SimpCmdBase() {
            override fun ing(): Boolean {
                // Payload layout: bytes 0-5 authorization code, 6-9 id, 10-13 effective time in
                // seconds, 14 one random byte.
                val data = ByteArray(15)
                System.arraycopy(authorizationCode, 0, data, 0, 6)
                System.arraycopy(id, 0, data, 6, 4)
                // Seconds are written big-endian: 0x12345678 gives data[10..13] = 0x12, 0x34,
                // 0x56, 0x78.
                val seconds = effectiveTime.time / 1000
                data[13] = (seconds and 0xFF).toByte()
                data[12] = (seconds and 0xFF00 shr 8).toByte()
                data[11] = (seconds and 0xFF0000L shr 16).toByte()
                data[10] = (seconds and 0xFFFFFFL.inv() shr 24).toByte()
                data[14] = (Math.random() * 0xFF).toInt().toByte()
                val bytes = assemblyData(0x03.toByte(), data, mac)
                send(bytes)
                return super.ing()
            }

            override fun response(): Boolean {
                // A response stops the connect timer along with resolving this one.
                mConnectBleTimer.cancel()
                return super.response()
            }
        }
        m开门测试BleTimer.start()
    }

    /**
     * Builds the frame: 0xAA, then the encoded command byte plus content, then a checksum over the
     * encoded block, then 0x55.
     */
    fun assemblyData(com: Byte, content: ByteArray, mac: String): ByteArray {
        XLog.d("开始组装数据 com = [$com], content = [${content.toS()}], mac = [$mac]")
        // Leaves content.size + 1 slots between header and checksum; an encoded block longer than
        // that makes the arraycopy throw.
        val bytes = ByteArray(content.size + 4)
        bytes[0] = 0xAA.toByte()
        bytes[bytes.size - 1] = 0x55.toByte()

        // 因需要将内容加密 将内容从命令开始到内容最后提前,并入加密内容
        val bytes1 = ByteArray(content.size + 1)
        bytes1[0] = com
        System.arraycopy(content, 0, bytes1, 1, content.size)
        val encode = DoorKeyUtil.encode(bytes1, mac)
        System.arraycopy(encode, 0, bytes, 1, encode.size)
        bytes[bytes.size - 2] = crc(encode) //校验和

        return bytes
    }

    /**
     * Set by bleOpenTheDoor; analysis needs mac non-null to decode replies.
     */
    var authorizationCode: ByteArray? = null
    var mac: String? = null


    /**
     * The address must be stored first, because ConnectCmdBase.ing reads mDeviceAddress when the
     * timer runs.
     */
    fun bleConnect(strServerAddress: String) {
        mDeviceAddress = strServerAddress
        mConnectBleTimer.start()
    }

    /**
     * Reports zero regardless of input; this client parses data in onCharacteristicChanged
     * instead.
     */
    override fun transform(characteristic: BluetoothGattCharacteristic, mBuffer: ByteArray, mDataLen: Int): Int {
        return 0
    }

    /**
     * Accumulated length and storage for notification bytes, touched only inside mPoolDataHandling
     * tasks.
     */
    private var bufferLen = 0
    private val buffer = ByteArray(1024)

    /**
     * Maps connect-timer events: ing opens the link, success marks the client connected, and
     * failure or outage escalates to error, which closes the link like cancel.
     */
    inner class ConnectCmdBase : SimpCmdBase() {
        override fun response(): Boolean {
            setConnect(true)
            mConnectBleTimer.reset()
            return super.response()
        }

        override fun failure(): Boolean {
            mConnectBleTimer.error()
            return super.failure()
        }

        override fun ing(): Boolean {
            connect(mDeviceAddress)
            return super.ing()
        }

        override fun error(): Boolean {
            close(true)
            return super.error()
        }

        override fun outages(): Boolean {
            mConnectBleTimer.error()
            return super.outages()
        }

        override fun cancel(): Boolean {
            close(true)
            return super.cancel()
        }
    }

    /**
     * Bridges discovery results into the connect timer: success finishes it and failure sends it
     * to error.
     */
    inner class DiscoveredServicesCmdBase : SimpCmdBase() {
        override fun response(): Boolean {
            mConnectBleTimer.finish()
            return super.response()
        }

        override fun failure(): Boolean {
            mConnectBleTimer.error()
            return super.failure()
        }
    }
}
