/*
 * Converts between ints, hex strings, byte arrays and character codes.
 */
package `fun`.keer.accessencryption.util

import java.util.Scanner

object DataUtil {
    /**
     * @param n
     * @return 返回为字节数组
     */
    fun intToBytes2(n: Int): ByteArray? {
        val b = ByteArray(4)
        var i = 0
        while (i < 4) {
            // Big-endian order: 0x01020304 gives the bytes 01 02 03 04.
            b[i] = (n shr 24 - i * 8).toByte()
            i++
        }
        return b
    }

    /**
     * 16进制字符串转换为整数
     *
     * @param data
     */
    fun dataToInt(data: String): Int {
        // Only the first line is parsed. Empty input makes nextLine throw, and non-hex text makes
        // toInt(16) throw.
        val strval = Scanner(data).nextLine()
        return strval.toInt(16)
    }

    /**
     * 16进制字符串转字节数组
     *
     * @param hexString
     * @return byte[]
     */
    fun hexStringToBytes(hexString: String?): ByteArray? {
        if (hexString == null || hexString == "") {
            return null
        }
        // Uppercasing is needed because charToByte looks characters up only among uppercase
        // digits.
        val hexString1 = hexString.toUpperCase()
        val length = hexString1.length / 2
        val hexChars = hexString1.toCharArray()
        val d = ByteArray(length)
        var i = 0
        while (i < length) {
            val pos = i * 2
            // Two characters make one byte, high nibble first: "A5" gives 10 shl 4 or 5 = 0xA5.
            d[i] = (charToByte(hexChars[pos]).toInt().shl(4) or charToByte(hexChars[pos + 1]).toInt()).toByte()
            i++
        }
        return d
    }

    /**
     * byte[]转16进制字符串
     * @param byteArray
     */
    fun bytesToHexFun3(byteArray: ByteArray): String {
        val strBuilder = StringBuilder(byteArray.size * 2)
        for (b in byteArray) {
            // Lowercase, two digits per byte, with no separator.
            strBuilder.append(String.format("%02x", b.toInt() and 0xff))
        }
        return strBuilder.toString()
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private fun charToByte(c: Char): Byte {
        return "0123456789ABCDEF".indexOf(c).toByte()
    }

    /**
     * 将字节数组转换为16进制字符串
     *
     * @param src
     */
    fun bytesToHexString(src: ByteArray?): String? {
        val stringBuilder = StringBuilder("")
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.size <= 0) {
            return null
        }
        for (aSrc in src) {
            val v = aSrc.toInt() and 0xFF
            val hv = Integer.toHexString(v)
            // Integer.toHexString drops leading zeros, so 0x0A is padded to "0a".
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }


    /**
     * 字符串转换成ascii
     *
     * @param value
     */
    fun stringToAscii(value: String): IntArray {
        // Each value is a UTF-16 code unit, so characters outside ASCII give values above 127.
        val chars = value.toCharArray() //将字符串转为字符数组
        val ascii = IntArray(chars.size)
        chars.indices.forEach { i ->
            ascii[i] = chars[i].toInt()
        }
        return ascii
    }

    /**
     * ASCII转换为字符串
     * 示例 ：
     * asciiToString("65,115,100")
     * 返回 ："Asd"
     *
     * @param value ASCII码字符串，使用","分割
     */
    fun asciiToString(value: String): String? {
        val sbu = StringBuffer()
// ASCII码拆分
        val asciiAry = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (anAsciiAry in asciiAry) {
            sbu.append(anAsciiAry.toInt().toChar())
        }
        return sbu.toString()
    }
}
