package app.download

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.talvatro.tianju.network.bean.SeriesEpisodeList

/** The download sheet's controller for a broadcast drama: its downloads are kept as that content type. */
class BroadcastDownloadController(
    contextRef: Context,
    lifecycleOwner: LifecycleOwner,
    seriesId: String,
    seriesTitle: String,
    seriesCoverUrl: String,
    episodes: List<SeriesEpisodeList>,
    currentEpisode: Int,
    onSelectionChanged: () -> Unit,
) : EpisodeDownloadController(
    contextRef, lifecycleOwner, seriesId, seriesTitle, seriesCoverUrl, episodes, currentEpisode,
    onSelectionChanged, "broadcast_drama",
)
