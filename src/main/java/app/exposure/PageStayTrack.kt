/*
 * Fills page stay properties: a blank title becomes null, a negative duration becomes 0, and the
 * extra params are copied last, so they overwrite any key with the same name.
 */
package app.exposure

class PageStayTrack(
    val pageName: String,
    val pageTitle: String?,
    val stayDurationMs: Long,
    val extraParams: Map<String, Any>
) : (MutableMap<String, Any?>) -> Unit {
    override fun invoke(params: MutableMap<String, Any?>): Unit {
        params["page_name"] = pageName
        params["page_title"] = pageTitle.takeIf { !it.isNullOrBlank() }
        params["stay_duration_ms"] = stayDurationMs.coerceAtLeast(0L)
        for ((k, v) in extraParams) {
            params[k] = v
        }
        return Unit
    }
}
