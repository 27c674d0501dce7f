package app.util4

import coil3.request.ImageRequest
import coil3.request.transformations
import coil3.size.Scale

/** Request options for bitmap images filling their target. */
internal val fillBitmapOptions: ImageRequest.Builder.() -> Unit = {
    ImageLoader2.applyBitmapDefaults(this)
    scale(Scale.FILL)
    transformations(e1.a_2())
}

/** Request options for header images filling their target. */
internal val headerImageOptions: ImageRequest.Builder.() -> Unit = {
    scale(Scale.FILL)
    transformations(BlurTransformation(), TintTransformation())
}

internal val trimLine: (String) -> String = { it.trim() }

// Matches property lines that belong to a QEMU emulator.
internal val isQemuProperty: (String) -> Boolean = {
    it.contains("[qemu.") || it.contains("[ro.kernel.qemu")
}

// Two lowercase hex digits per byte.
internal val byteToHex: (Byte) -> String = { "%02x".format(it.toInt() and 0xff) }
