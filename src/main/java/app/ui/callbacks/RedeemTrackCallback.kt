/*
 * Fills the redeem tracking event's property map with the typed code, the fixed type "series", the
 * series id as text, and the stored query's title, which is null when no query is stored.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import kotlin.jvm.internal.Lambda

class RedeemTrackCallback(
    private val activity: RedeemCenterActivity,
    private val seriesId: Long
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        val map = it as MutableMap<String, Any?>
        map.put("redeem_code", activity.inputText)
        map.put("redeem_type", "series")
        map.put("series_id", seriesId.toString())
        map.put("series_name", activity.cdKeyQuery?.title)
    }
}
