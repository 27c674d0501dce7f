package app.comment

/** The unit of a "played ... ago" time: just now, minutes, hours or days. */
enum class RelativeTimeUnit {
    NOW,
    MINUTES,
    HOURS,
    DAYS
}
