/*
 * Fills share properties for a series: content_type is always the fixed value held in seriesName,
 * and the four arguments go under the keys in order.
 */
package app.exposure

class SeriesTrackProps(
    val richValue: String,
    val shareChannel: String,
    val episodeId: String,
    val episodeValue: String?
) : (MutableMap<String, Any?>) -> Unit {
    val seriesName = "series"

    override fun invoke(params: MutableMap<String, Any?>): Unit {
        params["content_type"] = seriesName
        params["series_id"] = richValue
        params["series_name"] = shareChannel
        params["share_channel"] = episodeId
        params["episode_id"] = episodeValue
        return Unit
    }
}
