package fallback

import android.content.ClipDescription
import android.net.Uri

/** Content committed by an input method before API 25: its uri, description and link. */
class CompatHolder(
    @JvmField val contentUri: Uri,
    @JvmField val description: ClipDescription,
    @JvmField val linkUri: Uri?,
    @JvmField val kind: Int,
)
