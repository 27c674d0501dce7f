package display

/** How a player page shows its episode: in the swipe function list, or as a single episode card. */
enum class ViewType {
    FUNCTION_LIST,
    EPISODE,
}
