package app.download2

/** The state codes of a [DownloadTask] ([DownloadTask.status]). */
enum class DownloadStatus(val code: Int) {
    IDLE(1),
    PREPARING(2),
    PENDING(3),
    DOWNLOADING(4),
    PAUSED(5),
    COMPLETE(6),
    ERROR(7);

    companion object {
        @JvmStatic
        fun of(code: Int): DownloadStatus? = values().firstOrNull { it.code == code }
    }
}
