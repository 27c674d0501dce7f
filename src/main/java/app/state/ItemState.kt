package app.state

/** A countable item that can be switched off (read through RankViewHelper.getCount/isEnabled). */
class ItemState(val count: Int, val enabled: Boolean)
