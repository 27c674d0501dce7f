package app.series.callback

import app.compat.EncoderOptions
import java.io.File

/** Writes a decoded resource to a file for the disk cache (Glide's ResourceEncoder shape). */
interface CompleteCallback {
    fun encode(data: Any, file: File, options: EncoderOptions): Boolean

    /** 1 is Glide's EncodeStrategy.SOURCE: the original bytes are written unchanged. */
    fun applyDiskEncodeStrategy(options: EncoderOptions): Int
}
