/*
 * Writes page name, title, stay duration and extra entries into the given mutable map. A blank
 * title becomes null and a negative duration becomes 0. Extras are written last, so an extra with
 * a standard key overwrites that field.
 */
package app.tracking.events

class PageStayTrackLambda(
    private val pageName: String?,
    private val pageTitle: String?,
    private val stayDurationMs: Long,
    private val extras: Map<String, Any?>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        (p1 as MutableMap<String, Any?>).apply {
            put("page_name", pageName)
            put("page_title", pageTitle?.takeIf { it.isNotBlank() })
            put("stay_duration_ms", stayDurationMs.coerceAtLeast(0L))
            extras.forEach { (k, v) -> put(k, v) }
        }
        return Unit
    }
}
