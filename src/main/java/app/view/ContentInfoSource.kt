package app.view

import android.content.ClipData
import android.view.ContentInfo

/** Content received by a view (platform ContentInfo): its clip, source and flags. */
interface ContentInfoSource {
    fun getClipData(): ClipData

    fun getSource(): Int

    fun getFlags(): Int

    fun getContentInfo(): ContentInfo
}
