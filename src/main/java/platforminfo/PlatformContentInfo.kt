package platforminfo

import android.view.ContentInfo

/** The platform's ContentInfo (API 31 and later). */
class PlatformContentInfo(@JvmField val contentInfo: ContentInfo)
