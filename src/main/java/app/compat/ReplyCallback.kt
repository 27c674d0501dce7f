package app.compat

/** Something whose held state can be cleared. */
interface ReplyCallback {
    fun clear()
}
