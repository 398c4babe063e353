package helpers

import app.series.ui.CreatorNotificationExtra
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a creator notice's targetExtra JSON, e.g. {"auditStatus":2,"seriesId":"88"}. A null,
 * blank or malformed text, or a missing key, gives null for that field.
 */
fun parseNotificationExtra(targetExtra: String?): CreatorNotificationExtra {
    if (targetExtra.isNullOrBlank()) return CreatorNotificationExtra(null, null)
    return try {
        val json = JSONObject(targetExtra)
        val auditStatus = if (json.has("auditStatus") && !json.isNull("auditStatus")) json.optInt("auditStatus") else null
        val seriesId = if (json.has("seriesId") && !json.isNull("seriesId")) json.optString("seriesId") else null
        CreatorNotificationExtra(auditStatus, seriesId)
    } catch (e: JSONException) {
        CreatorNotificationExtra(null, null)
    }
}
