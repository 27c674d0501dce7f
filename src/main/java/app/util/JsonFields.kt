package app.util

import com.google.gson.JsonObject

/**
 * The trimmed value of the first of [keys] that this object holds as a non-blank primitive; "" when
 * the object is null or holds none of them.
 */
fun JsonObject?.firstString(vararg keys: String): String {
    if (this == null) return ""
    for (key in keys) {
        val element = get(key) ?: continue
        if (!element.isJsonPrimitive) continue
        val value = element.asString.trim()
        if (value.isNotEmpty()) return value
    }
    return ""
}
