/*
 * Hands each emitted episode list to the activity's adapter through setList.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity

/** SeriesDownloadEpisodeActivity 内部——episodes 状态变化后提交到适配器 */
class EpisodeListCollector(
    private val activity: SeriesDownloadEpisodeActivity,
) : suspend (List<Any>) -> Unit {
    override suspend fun invoke(value: List<Any>) {
        activity.adapter.setList(value)
    }
}
