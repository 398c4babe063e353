/*
 * Turns raw recommendation feed data into typed series records, then into playable items.
 * parseSeriesList accepts mixed list elements: it keeps typed beans and converts map entries
 * through Gson. toPlaybackItems then drops records that cannot be played and fills null text
 * fields with empty strings, so callers run the two in that order.
 */
package app.feed

import com.google.gson.Gson
import com.talvatro.tianju.network.bean.SeriesListBean

internal object RecommendParser {
    private val gson = Gson()

    /** 将异构列表转换为剧集基础数据，过滤掉非法节点。 */
    fun parseSeriesList(list: List<Any?>?): List<SeriesListBean> {
        return list.orEmpty().mapNotNull { item ->
            when (item) {
                is SeriesListBean -> item
                is Map<*, *> -> runCatching {
                    // A map is serialized back to JSON and parsed as a bean. Any exception is
                    // absorbed by runCatching, so a bad element is dropped instead of failing the
                    // whole list.
                    gson.fromJson(gson.toJson(item), SeriesListBean::class.java)
                        ?.takeIf { it.seriesId.isNotBlank() }
                }.getOrNull()
                else -> null
            }
        }
    }

    /** 将推荐剧集转换为可播放条目，过滤没有播放源的内容。 */
    fun toPlaybackItems(records: List<SeriesListBean>): List<HomeRecommendPlaybackItem> {
        // feedIndex is the position in the input list before filtering. With three records where
        // the second is dropped, the items carry indexes 0 and 2.
        return records.mapIndexedNotNull { feedIndex, series ->
            val episode = series.recommendedEpisode ?: return@mapIndexedNotNull null
            val seriesId = series.seriesId?.takeIf { it.isNotBlank() } ?: return@mapIndexedNotNull null
            val episodeId = episode.episodeId?.takeIf { it.isNotBlank() } ?: return@mapIndexedNotNull null
            if (!episode.isAllowPlay) return@mapIndexedNotNull null
            // An episode is playable if any source has a non-blank URL or either original file URL
            // is non-blank.
            val hasPlayUrl = (episode.episodeSources ?: emptyList()).any { !it.url.isNullOrBlank() } ||
                    !episode.originalFilePlayUrl.isNullOrBlank() ||
                    !episode.originalFileUrl.isNullOrBlank()
            if (!hasPlayUrl) return@mapIndexedNotNull null

            val normalizedEpisode = episode.copy(
                episodeId = episodeId,
                seriesId = seriesId,
                language = episode.language ?: "",
                title = episode.title ?: "",
                releaseDate = episode.releaseDate ?: "",
                description = episode.description ?: "",
                originalFileUrl = episode.originalFileUrl ?: "",
                originalFilePlayUrl = episode.originalFilePlayUrl ?: "",
                videoId = episode.videoId ?: "",
                duration = episode.duration ?: "",
                series = series.copy(
                    coverUrl = series.coverUrl ?: "",
                    language = series.language ?: "",
                    seriesId = seriesId,
                    title = series.title ?: "",
                    price = series.price ?: "",
                    type = series.type ?: "",
                    serializationStatus = series.serializationStatus ?: "",
                    recommendedEpisode = null
                )
            )
            HomeRecommendPlaybackItem(
                feedIndex = feedIndex,
                episode = normalizedEpisode
            )
        }
    }
}
