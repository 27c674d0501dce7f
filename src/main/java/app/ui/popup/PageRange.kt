package app.ui.popup

/** A range of episode numbers shown as one tab of the episode list, e.g. 1 to 50 ("1-50"). */
data class PageRange(val start: Int, val end: Int)
