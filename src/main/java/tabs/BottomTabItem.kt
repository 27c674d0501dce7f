package tabs

/**
 * One tab of IndexActivity's bottom bar: its title, its key ("home", "drama", "message", "mine"),
 * its icons when not selected, when selected, and when not selected over the dark home feed, and
 * whether it is the selected tab.
 */
data class BottomTabItem(
    val title: String,
    val normalImage: Int,
    val type: String,
    val selectImage: Int,
    val lightNormalImage: Int,
    var selected: Boolean
)
