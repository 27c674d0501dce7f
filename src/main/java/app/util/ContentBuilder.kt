package app.util

import android.net.Uri
import android.os.Bundle
import contentinfo.ContentInfoWrapper

/** Builds the content that an input method commits into a view: link, extras and flags. */
interface ContentBuilder {
    fun setBuilderUri(imageUri: Uri?)

    fun setBuilderExtras(extras: Bundle?)

    fun setBuilderFlags(flags: Int)

    fun build(): ContentInfoWrapper
}
