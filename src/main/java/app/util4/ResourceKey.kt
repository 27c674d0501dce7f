package app.util4

/**
 * Custom cache key for typed resources. Combines type + id + url; the
 * string form is the url alone.
 */
data class ResourceKey(val type: CoverType, val id: String?, val url: String?) {
    /**
     * A null url prints as an empty string. Type and id never appear in this form.
     */
    override fun toString() = url ?: ""
}
