/*
 * Runs one no-argument action on the feed player activity, chosen by caseIndex. The action shows
 * the player toolbar, returns the activity's episodes, wraps the activity in a
 * ChromeVisibilityAdapter, resets the playback request or schedules a resume check. Only cases 2
 * and 3 return a value, and the rest return Unit.
 */
package app.comment

import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity

class FeedPlayerTask(
    private val caseIndex: Int,
    private val player: HomeRecommendFeedPlayerActivity
) : Function0<Any?> {

    override fun invoke(): Any? {
        val b = player
        when (caseIndex) {
            0 -> {
                b.updatePlayerToolbarVisibility(true)
            }

            1 -> {
                b.updatePlayerToolbarVisibility(true)
            }

            2 -> return b.episodes
            3 -> return ChromeVisibilityAdapter(b)
            4 -> {
                b.resetPlaybackRequest()
            }

            5 -> {
                b.resetPlaybackRequest()
            }
            else -> {
                b.scheduleResumeCheck()
            }
        }
        return Unit
    }
}
