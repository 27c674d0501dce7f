package contentinfo

import platforminfo.PlatformContentInfo

/** Content that a view received, over the platform's ContentInfo. */
class ContentInfoWrapper(@JvmField val info: PlatformContentInfo)
