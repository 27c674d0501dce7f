package app.data

import app.loadstate.ViewTarget
import ui.holder.LazyInflatedHolder

/**
 * The app-wide setup of the state pages (LoadSir style): the pages that every registered view can
 * show, and the one it shows first. ProjectApplication fills it and makes it the target of
 * TaggedHolder.getInstance().
 */
class MediaSessionConfig {
    /** The kinds of view that a page layout can be put over (TaggedHolder.findAndShowLayout). */
    @JvmField
    val targets = arrayListOf<Any>(ViewTarget())

    @JvmField
    val callbacks = ArrayList<LazyInflatedHolder>()

    /** The page shown first; ProjectApplication picks the content itself (PrebuiltViewHolder). */
    @JvmField
    var defaultCallbackClass: Class<*>? = null

    var holderClass: Class<*>?
        get() = defaultCallbackClass
        set(value) {
            defaultCallbackClass = value
        }

    fun addHandler(handler: LazyInflatedHolder): MediaSessionConfig {
        callbacks.add(handler)
        return this
    }
}
