/*
 * Fills episode view properties: the four constructor arguments go under the keys in order, and
 * source is always the fixed value held in seriesId.
 */
package app.exposure

class EpisodeViewTrack(
    val itemId: String,
    val episodeId: String,
    val episodeName: String,
    val episodeNo: Int
) : (MutableMap<String, Any?>) -> Unit {
    val seriesId = "unknown"

    override fun invoke(params: MutableMap<String, Any?>): Unit {
        params["series_id"] = itemId
        params["series_name"] = episodeId
        params["episode_id"] = episodeName
        params["episode_no"] = episodeNo
        params["source"] = seriesId
        params["content_type"] = "episode"
        return Unit
    }
}
