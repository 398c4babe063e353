/*
 * Lazily supplies parts of the episode sheet popup, with mode choosing which part. It can give the
 * playing-episode adapter, views looked up by ID, or page ranges computed from the episode count.
 * Each invoke builds or looks up its result afresh, and the result type depends on mode, so
 * callers must cast it.
 */
package app.ui.callback

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.series.ui.PlayingEpisodeAdapter
import app.ui.callbacks.MultiActionLambda
import app.util.CommonUtils
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup

class EpisodeSheetViewLambda : () -> Any? {
    private val popup: SeriesNewDetailsEpisodeSheetPopup
    private val mode: Int

    constructor(popup: SeriesNewDetailsEpisodeSheetPopup, mode: Int) {
        this.popup = popup
        this.mode = mode
    }

    override fun invoke(): Any? {
        when (mode) {
            0 -> return PlayingEpisodeAdapter(popup.episodeItems, MultiActionLambda(popup, 12))
            // findViewById may return null if no such view is in the popup's hierarchy, and the
            // result is passed on unchecked.
            1 -> return popup.findViewById<ImageView>(2131296784)
            2 -> return CommonUtils.buildPageRanges(popup.episodes.size)
            3 -> return popup.findViewById<RecyclerView>(2131297278)
            else -> return popup.findViewById<RecyclerView>(2131297291)
        }
    }
}
