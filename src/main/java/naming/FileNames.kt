package naming

import datefmt.TimeFormats

object FileNames {
    /** A new media file name: [prefix] and the current time, e.g. VID_20240101_120000. */
    @JvmStatic
    fun create(prefix: String): String = prefix + TimeFormats.format(System.currentTimeMillis())
}
