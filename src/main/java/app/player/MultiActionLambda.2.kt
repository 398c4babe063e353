/*
 * Runs one of several callback bodies chosen by mode, with p1 as the single argument. lastX and
 * dragStarted are the two captured values, and each branch casts them to the types it needs, so a
 * wrong pairing of mode and captures throws ClassCastException. The branches toggle click
 * suppression on the episode list, apply a chosen quality tier to an episode and its player,
 * detach a cache editor, push values into LiveData, route a play-auth result to one of two
 * callbacks, fill a map with series and episode fields, switch the app language, or cancel work.
 * Every branch returns Unit.
 */
package app.player

import android.os.CancellationSignal

import com.talvatro.tianju.network.bean.CoinCardQueryBean
import com.talvatro.tianju.network.bean.GetPlayAuthBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.EmailVerificationActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

import app.player.ui.PlayerListAdapter
import app.entry.CacheEntryEditor
import com.talvatro.tianju.ui.helper.VideoTrackUtils
import app.job.BackgroundJob
import app.playback.VodPlayer
import app.store.CacheStore
import app.cover.RegistrationLocaleSelection as RegistrationLocale
import app.callbacks2.CardQueryResult
import app.callbacks2.CoinCardRedeemViewModel2
import app.callbacks2.WeekUpdateSeriesPageRequest
import app.series.ui.LocaleOption
import app.callbacks2.ContentViewModel
import app.cover.AppUtils
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import kotlin.jvm.internal.Lambda

/** Single-argument callback whose body is selected by [mode]. */
class MultiActionLambda(val mode: Int, val lastX: Any?, val dragStarted: Any?) : Lambda<Any?>(1), (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            // A true p1 resumes the current episode and blocks item clicks at once. A false p1
            // does not clear the block here; it posts a SuppressClickRunnable to the list view, so
            // the change runs on a later pass of the UI thread.
            0 -> {
                val suppress = p1 as Boolean
                val listView = dragStarted as AUIVideoFunctionListView
                if (suppress) {
                    (lastX as EpisodePlayerActivity).resumeCurrentEpisode()
                    listView.setSuppressItemClick(true)
                } else {
                    listView.post(SuppressClickRunnable(listView, 1))
                }
                return Unit
            }
            1 -> {
                // The tier is stored in two places, the activity's map keyed by episode id and the
                // episode itself, before any list lookup, so both keep it even when the episode is
                // not on screen.
                val tier = (p1 as Number).toInt()
                val activity = lastX as EpisodePlayerActivity
                val episode = dragStarted as SeriesEpisodeList
                activity.episodeIndexMap[episode.episodeId] = tier
                episode.selectedQualityTier = tier
                // The position in activity.episodes is reused as a position in the list view's
                // items, so the two lists must share one order. If the id is absent, index is -1
                // and the player is left unchanged.
                val index = activity.episodes.indexOfFirst { it.episodeId == episode.episodeId }
                if (index >= 0) {
                    val listView = activity.episodePlayerActivityLayoutBinding.videoList
                    if (index >= 0) {
                        val items = listView.items
                        if (index < items.size) {
                            // The tier is clamped to -1 at the low end: a tier of -3 becomes -1,
                            // while a tier of 2 stays 2.
                            val quality = Math.max(-1, tier)
                            (items[index] as SeriesEpisodeList).selectedQualityTier = quality
                            // The player comes from the visible holder first. The adapter's
                            // players list at the same index is the fallback.
                            var player: VodPlayer? = PlayerListAdapter.playerOf(listView.holderAt(index))
                            if (player == null) {
                                val adapter = listView.adapter
                                if (adapter != null) {
                                    player = adapter.players[index] as VodPlayer?
                                }
                            }
                            if (player != null) {
                                player.applyQuality(quality, true)
                            } else {
                                // With no player to apply the quality to, a toast with the track
                                // label is the only feedback. onHolderShown runs in either case.
                                AppUtils.showToast(VideoTrackUtils.getTrackLabel(listView.context, quality))
                            }
                            listView.onHolderShown(index)
                        }
                    }
                }
                return Unit
            }
            2 -> {
                val cache = lastX as CacheStore
                val editor = dragStarted as CacheEntryEditor
                // The detach runs under the cache store's monitor, so it cannot interleave with
                // other code that synchronizes on the same store.
                synchronized(cache) {
                    editor.detach()
                }
                return Unit
            }
            3 -> {
                val bean = p1 as CoinCardQueryBean
                (lastX as CoinCardRedeemViewModel2).cardLiveData.setValue(CardQueryResult(dragStarted as String, bean))
                return Unit
            }
            4 -> {
                // A non-null bean goes to the lastX callback. A null bean goes only to the
                // dragStarted callback, with an empty string.
                val bean = p1 as GetPlayAuthBean?
                if (bean != null) {
                    (lastX as Function1<GetPlayAuthBean, Any?>).invoke(bean)
                } else {
                    (dragStarted as Function1<String, Any?>).invoke("")
                }
                return Unit
            }
            8 -> {
                (lastX as ContentViewModel).seriesLiveData.setValue(dragStarted as WeekUpdateSeriesPageRequest)
                return Unit
            }
            13 -> {
                val map = p1 as MutableMap<String, Any?>
                val activity = lastX as DramaDetailsActivity
                // series_id and drama_id both receive the activity's seriesId.
                map["series_id"] = activity.seriesId
                map["drama_id"] = activity.seriesId
                map["drama_name"] = activity.seriesDetails.seriesVo.title
                val episode = dragStarted as SeriesEpisodeList
                map["episode_id"] = episode.episodeId
                map["episode_no"] = episode.episodeNumber
                return Unit
            }
            14 -> {
                val selectedLanguage = p1 as LocaleOption
                val activity = lastX as EmailVerificationActivity
                // The picker reference is cleared, and the form state becomes a copy that carries
                // the new language. The choice is then saved under "Language" and applied, in that
                // order.
                activity.languagePicker = null
                activity.formState = (dragStarted as RegistrationLocale).copy(language = selectedLanguage.value)
                AppUtils.putStringPref("Language", selectedLanguage.value)
                AppUtils.applyLanguage(selectedLanguage.value)
                return Unit
            }
            else -> {
                // Any mode not matched above lands here, for example 5 or 20. The signal is
                // optional, but the job is always cancelled, with a null argument.
                val signal = lastX as CancellationSignal?
                if (signal != null) {
                    signal.cancel()
                }
                (dragStarted as BackgroundJob).cancel(null)
                return Unit
            }
        }
    }
}
