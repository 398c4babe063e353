/*
 * Plain JUnit tests, with no Android runtime, for two steps. RecommendParser turns raw list
 * elements into series records and then into playable items. HomeRecommendFeedSnapshot pages those
 * records and finds where playback stopped. Each test builds its input with the series helper and
 * checks the output lists by seriesId.
 */
package app.feed

import app.api.HomeRecommendAnchor
import app.api.HomeRecommendFeedSnapshot
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.VideoAssetsBean
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The recommend feed: raw list elements become series records, then playable items; pages of records
 * build the feed's snapshot, which finds where playback stopped.
 */
class RecommendFeedTest {

    /**
     * Only the id and the recommended episode change between records. Every other field is fixed,
     * and the title is "S" plus the id.
     */
    private fun series(id: String, episode: SeriesEpisodeList?) = SeriesListBean(
        coverUrl = "", language = "en", seriesId = id, title = "S$id", price = "0", collectNum = 0,
        playCount = 0, episodeCount = 1, billingMode = 0, isCollect = false, isSeriesPurchased = false,
        type = "1", serializationStatus = "1", recommendedEpisode = episode,
    )

    @Test
    fun parseKeepsBeansAndMapsWithASeriesIdAndDropsTheRest() {
        val typed = series("1", null)
        // The input mixes a typed bean, a map with a usable seriesId, a map with a blank seriesId,
        // a plain string and a null. Only the first two survive.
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

        // feedIndex keeps each item's position in the input. The locked episode, the one with
        // neither sources nor a file URL, and the null episode at positions 1 to 3 are skipped. An
        // episode is playable through either its sources or originalFileUrl.
        assertEquals(listOf(0, 4), items.map { it.feedIndex })
        assertEquals(listOf("1", "5"), items.map { it.episode.seriesId })
        // The series attached to the playback item has its recommendedEpisode cleared.
        assertEquals(null, items[0].episode.series?.recommendedEpisode)
    }

    @Test
    fun firstPageReplacesTheFeedAndLaterPagesAppendUntilTheTotal() {
        val anchor = HomeRecommendAnchor(index = 0, seriesId = "9", episodeId = null, progressMs = 1500)
        val old = HomeRecommendFeedSnapshot(listOf(series("9", null)), 2, "n1", 10, true, anchor)

        // Page 1 replaces the old records and drops the old anchor. With 2 of 3 records loaded,
        // more pages remain.
        val first = old.appendPage(BasePageResponse(total = 3, rows = listOf(series("1", null), series("2", null)), pageNonce = "n2"), 1)
        assertEquals(listOf("1", "2"), first.records.map { it.seriesId })
        assertEquals(null, first.anchor)
        assertEquals(true, first.hasMore)

        // A blank nonce keeps the previous "n2". Page 2 brings the count to the total of 3, so
        // hasMore turns false and nextPage becomes 3.
        val second = first.appendPage(BasePageResponse(total = 3, rows = listOf(series("3", null)), pageNonce = ""), 2)
        assertEquals(listOf("1", "2", "3"), second.records.map { it.seriesId })
        assertEquals("n2", second.pageNonce)
        assertEquals(3, second.nextPage)
        assertEquals(false, second.hasMore)
    }

    @Test
    fun anchorIsFoundByItsSeriesAndEpisodeWhenTheListHasMoved() {
        val episode = SeriesEpisodeList(episodeId = "e2")
        val records = listOf(series("1", null), series("2", SeriesEpisodeList(episodeId = "e1")), series("2", episode))
        fun snapshot(anchor: HomeRecommendAnchor?) = HomeRecommendFeedSnapshot(records, 2, null, 3, false, anchor)

        // The stored index 0 is stale, and series "2" with episode "e2" is found at index 2. With
        // no episode id, series "2" resolves to 1. An unknown series gives null, and so does a
        // missing anchor.
        assertEquals(2, snapshot(HomeRecommendAnchor(0, "2", "e2", 0)).findAnchorIndex())
        assertEquals(1, snapshot(HomeRecommendAnchor(1, "2", null, 0)).findAnchorIndex())
        assertEquals(null, snapshot(HomeRecommendAnchor(0, "7", null, 0)).findAnchorIndex())
        assertEquals(null, snapshot(null).findAnchorIndex())
    }
}
