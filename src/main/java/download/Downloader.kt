package download

/** An update download; [downloading] is true while its APK is being fetched. */
open class Downloader {
    @Volatile
    @JvmField
    var downloading = false
}
