package app.feed

import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.VideoAssetsBean
import org.junit.Assert.assertEquals
import org.junit.Test

/** The recommend feed: raw list elements become series records, then playable items. */
class RecommendParserTest {

    private fun series(id: String, episode: SeriesEpisodeList?) = SeriesListBean(
        coverUrl = "", language = "en", seriesId = id, title = "S$id", price = "0", collectNum = 0,
        playCount = 0, episodeCount = 1, billingMode = 0, isCollect = false, isSeriesPurchased = false,
        type = "1", serializationStatus = "1", recommendedEpisode = episode,
    )

    @Test
    fun parseKeepsBeansAndMapsWithASeriesIdAndDropsTheRest() {
        val typed = series("1", null)
        val parsed = RecommendParser.parseSeriesList(
            listOf(typed, mapOf("seriesId" to "2", "title" to "Two"), mapOf("seriesId" to " "), "junk", null)
        )
        assertEquals(listOf("1", "2"), parsed.map { it.seriesId })
        assertEquals("Two", parsed[1].title)
    }

    @Test
    fun playbackItemsSkipUnplayableRecordsAndKeepTheirFeedPosition() {
        val playable = SeriesEpisodeList(episodeId = "e1", isAllowPlay = true,
            episodeSources = listOf(VideoAssetsBean(url = "http://127.0.0.1/v.m3u8")))
        val locked = playable.copy(episodeId = "e2", isAllowPlay = false)
        val noSource = SeriesEpisodeList(episodeId = "e3", isAllowPlay = true)
        val byFileUrl = SeriesEpisodeList(episodeId = "e4", isAllowPlay = true, originalFileUrl = "http://127.0.0.1/f.mp4")

        val items = RecommendParser.toPlaybackItems(
            listOf(series("1", playable), series("2", locked), series("3", noSource), series("4", null), series("5", byFileUrl))
        )

        assertEquals(listOf(0, 4), items.map { it.feedIndex })
        assertEquals(listOf("1", "5"), items.map { it.episode.seriesId })
        assertEquals(null, items[0].episode.series?.recommendedEpisode)
    }
}
