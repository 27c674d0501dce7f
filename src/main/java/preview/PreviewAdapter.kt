package preview

/** A media preview list whose [listener] hears when its content changes. */
open class PreviewAdapter {
    fun interface Listener {
        fun onAction()
    }

    @JvmField
    var listener: Listener? = null
}
