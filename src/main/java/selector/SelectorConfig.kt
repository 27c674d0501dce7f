package selector

import app.media.MediaItem

/** The settings of a media pick and the media picked so far. */
class SelectorConfig {
    @JvmField var cameraFileName: String = ""
    @JvmField var outputDir: String = ""
    @JvmField var outputSuffix: String = ".mp4"
    @JvmField var videoMimeType: String = "video/mp4"
    @JvmField var cameraPath: String = ""
    @JvmField var quickCapture: Boolean = true
    @JvmField var durationLimit: Int = 0
    @JvmField var videoQuality: Int = 1
    @JvmField val selectedResult = ArrayList<MediaItem>()
}
