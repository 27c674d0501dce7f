package app.asset

import java.io.IOException

/** Reads an image header byte by byte: a byte, two bytes big-endian, or skips ahead. */
interface AssetSink {
    @Throws(IOException::class)
    fun readShort(): Short

    @Throws(IOException::class)
    fun readUnsignedShort(): Int

    @Throws(IOException::class)
    fun skipBytes(total: Long): Long
}
