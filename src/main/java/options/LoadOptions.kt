package options

/** The options of one image load, by name. */
class LoadOptions {
    @JvmField
    val values = LinkedHashMap<String, Any?>()
}
