/*
 * Fills play-complete properties for an episode; the public constructor always builds kind 0, and
 * its arguments land in fields whose names differ from their content.
 */
package app.exposure

/**
 * Kind 0 fills play-complete properties for a series. The following-state kind of another version
 * stands in EpisodeProgressTrack.2.kt, kept out of the build.
 */
class EpisodeProgressTrack private constructor(
    val kind: Int,
    val episodeId: String,
    val episodeNo: Int,
    val episodeName: String,
    val viewModel: Any
) : (Any?) -> Unit {
    /**
     * seriesId goes to episodeId, the episode number to episodeNo, seriesName to episodeName and
     * episodeName to viewModel; invoke reads them back under the series and episode keys.
     */
    constructor(seriesId: String, seriesName: String, episodeName: String, episodeId: Int) : this(0, seriesId, episodeId, seriesName, episodeName)

    override fun invoke(params: Any?): Unit {
        val model = this.viewModel
        val number = this.episodeNo
        val name = this.episodeName
        val id = this.episodeId
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val map = params as MutableMap<String, Any?>
                map["series_id"] = id
                map["series_name"] = name
                map["episode_id"] = model as String
                map["episode_no"] = number
                // A play-complete event always reports full progress.
                map["play_progress"] = 100
                return Unit
            }

            else -> throw IllegalArgumentException("EpisodeProgressTrack has no kind $kind")
        }
    }
}
