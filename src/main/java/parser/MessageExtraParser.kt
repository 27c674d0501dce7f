package parser

import org.json.JSONObject

/** What a message's targetExtra JSON names: its kind and the series it is about. */
data class MessageExtra(val type: Int, val seriesId: String?)

/** Reads a message's targetExtra; text that is not a JSON object gives type 0 and no series. */
object MessageExtraParser {
    @JvmStatic
    fun parse(extra: String?): MessageExtra {
        val json = runCatching { JSONObject(extra.orEmpty()) }.getOrNull()
            ?: return MessageExtra(0, null)
        val seriesId = json.optString("seriesId").trim().takeIf { it.isNotEmpty() }
        return MessageExtra(json.optInt("type", 0), seriesId)
    }
}
