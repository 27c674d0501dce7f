package listener

/** A listener of the update download (the name the download settings give it). */
typealias DownloadListener = update.UpdateListener
