/*
 * Maps a signed Byte to its unsigned value, so -1 becomes 255.
 */
package `fun`.keer.accessencryption

fun Byte.toI():Int{
    var ltc = this.toInt()
    ltc = if (ltc < 0) ltc + 256 else ltc
    return ltc
}
