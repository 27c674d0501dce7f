package app.adapter

/** Which list of people a fans screen shows: the user's followers or the people they follow. */
enum class FansListKind {
    FOLLOWERS,
    FOLLOWING,
}
