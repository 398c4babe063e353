package player

import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

/**
 * Gives the play record the playing position, in milliseconds, of the page it records. kind 0
 * reads the feed list view.
 */
class EpisodeRecordCallback(
    private val position: Int,
    private val kind: Int,
    private val listView: AUIVideoFunctionListView,
) : () -> Long {

    override fun invoke(): Long = listView.getPlayPosition(position)
}
