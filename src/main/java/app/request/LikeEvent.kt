package app.request

/** A user's follow state as the server answered it: [state] 1 followed, 0 not; [userId] the user. */
data class LikeEvent(val state: Int, val userId: Long)
