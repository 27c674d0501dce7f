package app.anim

/** Which way a touch on the home pager is going: not decided yet, sideways or up and down. */
enum class GestureDirection {
    PENDING,
    HORIZONTAL,
    VERTICAL
}
