/*
 * Keeps a live map of the user's download rows for this series, filled by a coroutine that
 * collects the DAO's observed list until the lifecycle scope ends or release cancels it. Each
 * chip's state is worked out on demand from that map and the episode's own play permission and
 * source, and only PENDING episodes can enter the selection. startBatchDownload turns the
 * selection into DOWNLOADING rows, enqueues them with their source URL and clears it; the changed
 * table then reaches the chips through the watcher.
 */
package app.download

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.talvatro.tianju.db.EpisodeDownloadEntity
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The download sheet's controller for a series' episodes: it follows the signed-in user's rows of
 * the series in the download table, so each chip shows whether its episode is downloaded or
 * downloading, and hands the chosen episodes to the download manager. onSelectionChanged runs
 * whenever the chips change.
 */
open class EpisodeDownloadController(
    val contextRef: Context,
    val lifecycleOwner: LifecycleOwner,
    val seriesId: String,
    val seriesTitle: String,
    val seriesCoverUrl: String,
    val episodes: List<SeriesEpisodeList>,
    val currentEpisode: Int,
    val onSelectionChanged: () -> Unit,
    private val contentType: String = "manju",
) : DownloadController {

    /**
     * Read once; when blank, nothing is observed and batch downloads do nothing.
     */
    private val userId = ServiceLocator.currentUserId()
    private val selected = linkedSetOf<String>()
    private var rows: Map<String, EpisodeDownloadEntity> = emptyMap()

    /**
     * Each emission replaces the whole map, so a deleted row makes its episode choosable again.
     */
    private val watchJob: Job? = if (userId.isBlank()) null else lifecycleOwner.lifecycleScope.launch {
        ServiceLocator.episodeDownloadDao().observeBySeries(userId, seriesId).collect { list ->
            rows = list.associateBy { it.episodeId }
            // Episodes that started downloading elsewhere can no longer be chosen.
            selected.retainAll { stateOf(it) == DownloadState.PENDING }
            onSelectionChanged()
        }
    }

    /**
     * A stored status wins over the permission check, so an episode downloaded before it was
     * disallowed still shows COMPLETE; any other status falls through.
     */
    private fun stateOf(episodeId: String): DownloadState {
        val episode = episodes.firstOrNull { it.episodeId == episodeId } ?: return DownloadState.DISABLED
        val row = rows[episodeId]
        return when {
            row?.downStatus == DownloadItem.STATUS_DONE -> DownloadState.COMPLETE
            row?.downStatus == DownloadItem.STATUS_DOWNLOADING -> DownloadState.DOWNLOADING
            !episode.isAllowPlay || sourceUrl(episode).isEmpty() -> DownloadState.DISABLED
            else -> DownloadState.PENDING
        }
    }

    override fun episodeItems(): List<EpisodeItem> = episodes.mapIndexed { index, episode ->
        EpisodeItem(episode, index, stateOf(episode.episodeId), index == currentEpisode, episode.episodeId in selected)
    }

    override fun selectedCount(): Int = selected.size

    /**
     * Example: choosable {a,b} with {a} selected adds b; pressing again with {a,b} clears both.
     */
    override fun toggleSelectAll() {
        val choosable = episodes.map { it.episodeId }.filter { stateOf(it) == DownloadState.PENDING }
        if (selected.isNotEmpty() && selected.containsAll(choosable)) selected.clear() else selected.addAll(choosable)
        onSelectionChanged()
    }

    /**
     * Unlike toggleSelectAll, this does not call onSelectionChanged.
     */
    override fun select(position: Int, choosing: Boolean) {
        val episodeId = episodes.getOrNull(position)?.episodeId ?: return
        if (!choosing || stateOf(episodeId) != DownloadState.PENDING) return
        if (!selected.remove(episodeId)) selected.add(episodeId)
    }

    override fun startBatchDownload() {
        if (userId.isBlank()) return
        val manager = DownloadListener.getInstance(contextRef)
        for (episode in episodes.filter { it.episodeId in selected }) {
            // Format example: a source ending "v.m3u8?t=1" gives "m3u8"; one with no dot gives
            // "mp4".
            val row = EpisodeDownloadEntity(
                userId = userId,
                episodeId = episode.episodeId,
                quality = "default",
                seriesId = seriesId,
                videoId = episode.videoId,
                seriesTitle = seriesTitle,
                seriesCoverUrl = seriesCoverUrl,
                episodeTitle = episode.title,
                episodeNumber = episode.episodeNumber,
                episodeCoverUrl = "",
                contentType = contentType,
                format = sourceUrl(episode).substringAfterLast('.', "mp4").substringBefore('?').take(8),
                qualityIndex = 0,
                filePath = "",
                fileSize = 0L,
                durationSec = episode.duration.toLongOrNull() ?: 0L,
                downStatus = DownloadItem.STATUS_DOWNLOADING,
                downProgress = 0,
                watchPercent = 0,
                watchDurationSec = 0L,
                vidType = 0,
                updatedAt = System.currentTimeMillis(),
            )
            manager.enqueue(row, sourceUrl(episode))
        }
        selected.clear()
        onSelectionChanged()
    }

    /**
     * Stops the watcher early; without it, observation lasts until the lifecycle scope ends.
     */
    override fun release() {
        watchJob?.cancel()
    }

    /**
     * Example: with no non-blank source URL and a blank originalFilePlayUrl, originalFileUrl is
     * used.
     */
    companion object {
        /** The file an episode is downloaded from: its first source, else its original file. */
        fun sourceUrl(episode: SeriesEpisodeList): String =
            episode.episodeSources?.firstOrNull { !it.url.isNullOrBlank() }?.url
                ?: episode.originalFilePlayUrl.ifBlank { episode.originalFileUrl }
    }
}
