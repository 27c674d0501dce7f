package app.feedback

/** One picked feedback image: its [url] and, when made, its [thumbUrl]. */
class FeedbackOption(@JvmField val url: String?, @JvmField val thumbUrl: String? = null)
