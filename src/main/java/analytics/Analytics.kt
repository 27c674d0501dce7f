package analytics

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Custom events for SensorsData. ProjectApplication starts the SDK only when its URL, project and
 * token are set; before that, sharedInstance() is the SDK's inactive instance and events go
 * nowhere.
 */
object Analytics {

    @JvmStatic
    fun sensors(): SensorsDataAPI? = SensorsDataAPI.sharedInstance()

    @JvmStatic
    fun track(event: String, properties: Map<String, Any?>) {
        val json = JSONObject()
        // Null values are left out rather than sent as JSON null.
        for ((key, value) in properties) {
            if (value != null) json.put(key, value)
        }
        sensors()?.track(event, json)
    }

    /** The builder fills the event's property map, e.g. PageTrackLambda. */
    @JvmStatic
    fun track(event: String, properties: MutableMap<String, Any?>.() -> Any?) {
        val map = LinkedHashMap<String, Any?>()
        map.properties()
        track(event, map)
    }

    @JvmStatic
    fun logEvent(event: String, properties: MutableMap<String, Any?>.() -> Any?) = track(event, properties)

    @JvmStatic
    fun trackWithProperties(event: String, properties: MutableMap<String, Any?>.() -> Any?) = track(event, properties)

    /** Ties later events to the signed-in user. */
    @JvmStatic
    fun login(userId: String) {
        sensors()?.login(userId)
    }
}
