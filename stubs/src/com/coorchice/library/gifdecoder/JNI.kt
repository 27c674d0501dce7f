// Stand-in for the SuperTextView library's GIF helper (not served here): tells GIF data by its
// "GIF87a"/"GIF89a" header.
package com.coorchice.library.gifdecoder

object JNI {
    @JvmStatic
    fun bytesIsGif(data: ByteArray?): Boolean =
        data != null && data.size >= 6 && String(data, 0, 6, Charsets.US_ASCII).let { it == "GIF87a" || it == "GIF89a" }
}
