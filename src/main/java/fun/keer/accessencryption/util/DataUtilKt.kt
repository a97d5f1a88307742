/*
 * Formats bytes as uppercase two-digit hex joined by ", ", so 0x0A and -1 give "0A, FF".
 */
package `fun`.keer.accessencryption.util

fun ByteArray.toS(): String {
    return this.joinToString { "%02X".format(it) }
}
