package util

/** Hex digits and a shared buffer for a 32-byte digest written as hex. */
object DownloadStatusMapping {
    val hexDigits = "0123456789abcdef".toCharArray()
    val hexBuffer = CharArray(64)
}
