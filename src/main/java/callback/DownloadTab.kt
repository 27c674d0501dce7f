package callback

/** The two lists of the downloads screen: finished downloads and those still running. */
enum class DownloadTab {
    COMPLETED,
    ACTIVE
}
