/*
 * The recent-play card of the home tabs: the last short drama the user watched, read from the
 * local watch records, shown in the card with a tap that resumes it and a close button that
 * dismisses that series for the user. lastRecentPlay keeps the last shown entry with its user.
 */
package com.talvatro.tianju.ui.helper

import android.content.Context
import android.content.Intent
import android.view.View
import app.cover.AppUtils
import app.cover.ImageLoader
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import layoutbinding.RecentPlayLayoutBinding

object RecentPlayManager {

    /** The entry last shown, paired with the id of the user it belongs to. */
    var lastRecentPlay: Pair<String, RecentPlayUiModel>? = null

    /** Shows the cached entry at once, then the freshly read one; visibility goes to the callback. */
    suspend fun loadRecentPlay(userId: String, binding: RecentPlayLayoutBinding, onVisibilityChanged: (Boolean) -> Unit) =
        coroutineScope { RecentPlayLoadLambda(userId, binding, onVisibilityChanged).invoke(this) }

    /** The signed-in user's latest short-drama watch record with a series and an episode, or null. */
    suspend fun fetchRecentPlay(): RecentPlayUiModel? {
        val userId = AppUtils.getString("useId")
        if (userId.isBlank()) return null
        val record = ProjectApplication.database.episodeWatchRecordDao().observeByUser(userId).first()
            .firstOrNull { (it.contentType == "manju" || it.contentType.isEmpty()) && it.seriesId.isNotBlank() && it.episodeId.isNotBlank() }
            ?: return null
        return RecentPlayUiModel(
            seriesId = record.seriesId,
            episodeId = record.episodeId,
            coverUrl = record.coverUrl,
            title = record.seriesTitle,
            episodeNumber = record.episodeNumber,
            progressSec = record.watchDurationSec.toInt(),
            contentType = record.contentType.ifEmpty { "manju" },
            durationSec = null,
            updatedAt = record.updatedAt,
            fromLocal = true,
        )
    }

    /** Fills the card with the entry, or hides it when there is none. */
    fun showRecentPlay(binding: RecentPlayLayoutBinding, item: RecentPlayUiModel?, onVisibilityChanged: (Boolean) -> Unit) {
        if (item == null) {
            onVisibilityChanged(false)
            return
        }
        val context = binding.root.context
        binding.tvRecentName.text = item.title
        binding.tvRecentEpisode.text = context.getString(R.string.episode_number_format, item.episodeNumber)
        binding.tvRecentProgress.text = RecentPlayBanner.formatDuration(item.progressSec * 1000L)
        ImageLoader.load(context, binding.ivRecentCover, item.coverUrl)
        binding.root.setOnClickListener(RouteClickListener(context, item, 0))
        binding.ivRecentClose.setOnClickListener { _: View ->
            // The dismissal is kept per user, so this series stays hidden until another is watched.
            AppUtils.putString("home_manju_recent_play_dismissed_" + AppUtils.getString("useId"), item.seriesId)
            onVisibilityChanged(false)
        }
        onVisibilityChanged(true)
    }

    /** Resumes the entry's episode in the episode player, at the episode the user left. */
    fun openRecentPlay(context: Context, item: RecentPlayUiModel) {
        val intent = Intent(context, EpisodePlayerActivity::class.java)
            .putExtra("seriesId", item.seriesId)
            .putExtra("resumeEpisodeId", item.episodeId)
            .putExtra("position", (item.episodeNumber - 1).coerceAtLeast(0))
            .putExtra("preferLastWatched", false)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
