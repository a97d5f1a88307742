/*
 * Runs byte arrays through DoorKeyHelper.bindDoor, using a hex MAC string as an extra argument.
 * Encode and decode widen each signed byte to 0..255 with toI and parse the MAC with
 * DataUtil.hexStringToBytes. They differ only in the third bindDoor argument: 1 for encode, 0 for
 * decode. encode copies its result into a fixed 16-byte buffer, so a shorter result ends in zero
 * bytes.
 */
package `fun`.keer.accessencryption

import android.util.Log

import `fun`.keer.accessencryption.util.DataUtil
import `fun`.keer.accessencryption.util.toS

object DoorKeyUtil {

    fun encode(byteArray: ByteArray, mac: String): ByteArray {
        val sourceInts = byteArray.map { it.toI() }.toIntArray()
        // Null for a null or empty MAC; an odd trailing hex digit is ignored.
        val macBytes = DataUtil.hexStringToBytes(mac)
        Log.d("加解密", "sourceInts: ${sourceInts.joinToString { "%02X".format(it) }},mac :${macBytes?.toS()}")
        val encode =
            DoorKeyHelper.bindDoor(sourceInts, IntArray(1), 1, 0, 0, macBytes)
        //加密结果补零，组成16个字节
        val encodeInts = IntArray(16)
        encode.indices.forEach {
            // Masking keeps only the low byte, so the toByte below cannot lose set bits above bit
            // 7.
            encodeInts[it] = encode[it] and 0xff
        }
        val encodeBytes = encodeInts.map {
            it.toByte()
        }.toByteArray()
        Log.d("加解密", "加密:" + encodeBytes.toS())
        return encodeBytes
    }

    fun decode(byteArray: ByteArray, mac: String): ByteArray {
        Log.d("DoorKeyUtil.decode", "byteArray = [${byteArray.toS()}], mac = [$mac]")
        val sourceInts = byteArray.map {
            it.toI()
        }.toIntArray()
        val macBytes = DataUtil.hexStringToBytes(mac)
        val decode =
            DoorKeyHelper.bindDoor(sourceInts, IntArray(1), 0, 0, 0, macBytes)
        val decodeBytes = decode.map {
            it.toByte()
        }.toByteArray()
        Log.d("加解密", "解密:" + decodeBytes.toS())
        return decodeBytes
    }


    /**
     * XORs the bytes from index 1 through size-3, skipping the first byte and the last two. For
     * [00,11,22,33,44] it returns 11 xor 22 = 33.
     */
    private fun crc(buffer: ByteArray): Byte {
        var temp = buffer[1];
        var i = 2
        while (i < buffer.size - 2) {
            temp = (temp.toInt() xor buffer[i].toInt()).toByte();
            i += 1
        }
        return temp;
    }
}
