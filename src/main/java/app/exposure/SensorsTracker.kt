/*
 * Sends analytics events through the Sensors Analytics SDK shared instance, and every track
 * overload ends in the map-based track. runCatching swallows SDK errors, including a missing
 * instance, so they do not reach callers.
 */
package app.exposure

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object SensorsTracker {
    fun login(userId: String) {
        // A blank user id is ignored rather than sent as a login.
        if (userId.isBlank()) return
        runCatching {
            getSensorsApi()?.login(userId)
        }
    }

    fun track(event: String, properties: Map<String, Any?>) {
        val props = JSONObject()
        // Null values are left out of the JSON properties.
        properties.forEach { (k, v) ->
            if (v != null) props.put(k, v)
        }
        runCatching {
            getSensorsApi()?.track(event, props)
        }
    }

    fun track(event: String, block: MutableMap<String, Any?>.() -> Unit) {
        // LinkedHashMap keeps the keys in the order the block adds them.
        val properties = LinkedHashMap<String, Any?>()
        properties.block()
        track(event, properties)
    }

    fun trackWithBuilder(event: String, block: MutableMap<String, Any?>.() -> Unit) = track(event, block)

    fun getSensorsApi(): SensorsDataAPI? {
        return runCatching {
            SensorsDataAPI.sharedInstance()
        }.getOrNull()
    }

    val detachListener = ViewAttachListener(0)

    /** Tracks the event with the properties the filler puts into the map. */
    fun trackWith(event: String, filler: (MutableMap<String, Any?>) -> Any?) = track(event) { filler(this) }

    fun trackContent(event: String, filler: (MutableMap<String, Any?>) -> Any?) = trackWith(event, filler)

    /** The cover tag listener, as detachListener. */
    val attachListener: ViewAttachListener get() = detachListener
}
