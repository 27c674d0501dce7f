package effect

/** One frame asked of an effect, by its presentation time. */
class FrameRequest(@JvmField val timeUs: Long)
