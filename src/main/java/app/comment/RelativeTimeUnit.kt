package app.comment

/** The unit of a "watched ... ago" label: just now, minutes, hours or days. */
enum class RelativeTimeUnit { NOW, MINUTES, HOURS, DAYS }
