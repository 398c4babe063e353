package app.player

import com.lxj.xpopup.core.PopupInfo
import android.os.CancellationSignal

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.CoinCardQueryBean
import com.talvatro.tianju.network.bean.GetPlayAuthBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.EmailVerificationActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.popup.DramaTimerCustomDialog
import com.talvatro.tianju.ui.popup.DramaTimerDialog
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.lxj.xpopup.core.BasePopupView

import kotlin.jvm.internal.Lambda

import app.player.ui.PlayerListAdapter
import app.ui.callbacks.DramaDetailsCallback
import app.callback.MapActionEntryString
import app.entry.CacheEntryEditor
import com.talvatro.tianju.ui.helper.VideoTrackUtils
import app.home.CreatorCenterFragment
import app.job.BackgroundJob
import app.model.StatusItemSimple
import app.playback.VodPlayer
import app.store.CacheStore
import app.cover.AppUtils
import app.cover.RegistrationLocaleSelection as RegistrationLocale
import app.callbacks2.AccountViewModel
import app.callbacks2.CardQueryResult
import app.callbacks2.CoinCardRedeemViewModel2
import app.callbacks2.ContentViewModel
import app.callbacks2.HomeViewModel
import app.callbacks2.ServiceEvent
import app.callbacks2.UserViewModel
import app.callbacks2.WeekUpdateSeriesPageRequest
import app.series.ui.LocaleOption

/** Single-argument callback whose body is selected by [mode]. */
class MultiActionLambda(val mode: Int, val lastX: Any?, val dragStarted: Any?) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * The meaning of lastX and dragStarted depends on mode, so a caller must pair each mode with
     * the matching argument types or the casts below throw ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val suppress = p1 as Boolean
                val listView = dragStarted as AUIVideoFunctionListView
                // When true, the episode resumes and item clicks are suppressed at once. When
                // false, the work is posted to the list view's queue instead of running now.
                if (suppress) {
                    (lastX as EpisodePlayerActivity).resumeCurrentEpisode()
                    listView.setSuppressItemClick(true)
                } else {
                    listView.post(SuppressClickRunnable(listView, 1))
                }
                return Unit
            }
            1 -> {
                val tier = (p1 as Number).toInt()
                val activity = lastX as EpisodePlayerActivity
                val episode = dragStarted as SeriesEpisodeList
                // The tier is stored both in the activity map keyed by episode id and on the
                // passed episode before the list is searched, so both keep it even when no list
                // row matches.
                activity.episodeIndexMap[episode.episodeId] = tier
                episode.selectedQualityTier = tier
                val index = activity.episodes.indexOfFirst { it.episodeId == episode.episodeId }
                if (index >= 0) {
                    val listView = activity.episodePlayerActivityLayoutBinding.videoList
                    // The list view can hold fewer items than activity.episodes, so the index is
                    // checked again against its own items.
                    if (index >= 0) {
                        val items = listView.items
                        if (index < items.size) {
                            // Only the row copy is clamped to at least -1, so a tier of -3 becomes
                            // -1 there and a tier of 2 stays 2. The tier stored on the map and
                            // episode is left unclamped.
                            val quality = Math.max(-1, tier)
                            (items[index] as SeriesEpisodeList).selectedQualityTier = quality
                            // The player bound to the row's holder comes first, and the adapter's
                            // player list is only a fallback.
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
                                // With no player to apply the quality, the user only sees a toast
                                // with its label.
                                AppUtils.showToast(VideoTrackUtils.getTrackLabel(listView.context, quality))
                            }
                            // This runs whether or not a player was found.
                            listView.onHolderShown(index)
                        }
                    }
                }
                return Unit
            }
            2 -> {
                val cache = lastX as CacheStore
                val editor = dragStarted as CacheEntryEditor
                // Detaching under the CacheStore monitor serialises it with any other code that
                // locks the same store.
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
                val bean = p1 as GetPlayAuthBean?
                if (bean != null) {
                    (lastX as Function1<GetPlayAuthBean, Any?>).invoke(bean)
                } else {
                    (dragStarted as Function1<String, Any?>).invoke("")
                }
                return Unit
            }
            5 -> {
                val text = p1 as String?
                if (text != null && !text.isBlank()) {
                    (lastX as AccountViewModel).eventLiveData.setValue(ServiceEvent(dragStarted as String, text))
                }
                return Unit
            }
            6 -> {
                (lastX as HomeViewModel).statusData.postValue(dragStarted as String)
                return Unit
            }
            7 -> {
                (lastX as ContentViewModel).taskLiveData.setValue(dragStarted as String)
                return Unit
            }
            8 -> {
                (lastX as ContentViewModel).seriesLiveData.setValue(dragStarted as WeekUpdateSeriesPageRequest)
                return Unit
            }
            9 -> {
                val bean = p1 as UserInfoBean?
                var inviteCode: String? = null
                // A null user stores a null invite code and still publishes the null result and
                // runs the callback.
                if (bean != null) {
                    inviteCode = bean.inviteCode
                }
                AppUtils.putStringPref("inviteCode", inviteCode)
                (lastX as UserViewModel).userResult.setValue(bean)
                (dragStarted as Function0<*>).invoke()
                return Unit
            }
            10 -> {
                val map = p1 as MutableMap<String, Any?>
                val activity = lastX as DramaDetailsActivity
                map["series_id"] = activity.seriesId
                // drama_id carries the same value as series_id.
                map["drama_id"] = activity.seriesId
                map["drama_name"] = (dragStarted as SeriesDetails).seriesVo.title
                map["content_type"] = "drama"
                return Unit
            }
            11 -> {
                val map = p1 as MutableMap<String, Any?>
                val activity = lastX as DramaDetailsActivity
                map["series_id"] = activity.seriesId
                // Series details may not have been loaded yet.
                val details = try {
                    activity.seriesDetails
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                if (details != null) {
                    map["series_name"] = details.seriesVo.title
                }
                val follow = dragStarted as Int?
                map["is_follow"] = follow != null && follow == 1
                return Unit
            }
            12 -> {
                val item = p1 as StatusItemSimple
                val activity = dragStarted as DramaDetailsActivity
                // The value "-1" opens the custom timer dialog. Any other value is applied
                // directly, with non-numeric text parsed as 0 while the raw string is still passed
                // along.
                if (item.value == "-1") {
                    (lastX as DramaTimerDialog).dismiss()
                    val onConfirm = DramaDetailsCallback(activity, 5)
                    val info = PopupInfo()
                    info.isDismissOnBackPressed = true
                    info.autoDismiss = true
                    info.atView = null
                    info.watchView = null
                    info.hasBlurBg = false
                    info.popupAnimation = null
                    info.maxWidth = 0
                    info.isMoveUpToKeyboard = true
                    info.hasStatusBar = true
                    info.isLightStatusBar = false
                    info.isDestroyOnDismiss = false
                    info.shadowBgColor = 0
                    info.hasShadowBg = false
                    info.isDismissOnTouchOutside = false
                    val view: BasePopupView = DramaTimerCustomDialog(activity, onConfirm)
                    view.popupInfo = info
                    view.show()
                } else {
                    val value = item.value
                    DramaDetailsActivity.applyTimer(activity, value.toIntOrNull() ?: 0, value)
                }
                return Unit
            }
            13 -> {
                val map = p1 as MutableMap<String, Any?>
                val activity = lastX as DramaDetailsActivity
                map["series_id"] = activity.seriesId
                map["drama_id"] = activity.seriesId
                // Unlike mode 11, this requires seriesDetails to be initialised already.
                map["drama_name"] = activity.seriesDetails.seriesVo.title
                val episode = dragStarted as SeriesEpisodeList
                map["episode_id"] = episode.episodeId
                map["episode_no"] = episode.episodeNumber
                return Unit
            }
            14 -> {
                val selectedLanguage = p1 as LocaleOption
                val activity = lastX as EmailVerificationActivity
                // The picker reference is cleared, and the language is then copied into the form
                // state, saved as a preference and applied.
                activity.languagePicker = null
                activity.formState = (dragStarted as RegistrationLocale).copy(language = selectedLanguage.value)
                AppUtils.putStringPref("Language", selectedLanguage.value)
                AppUtils.applyLanguage(selectedLanguage.value)
                return Unit
            }
            15 -> {
                val map = p1 as MutableMap<String, Any?>
                val params = (lastX as FilterActivity).params
                val selected = LinkedHashMap<Any?, Any?>()
                // Blank values are dropped, and LinkedHashMap keeps the params order. For example,
                // genre "drama" with year "" leaves only genre. Each value must be a String or the
                // cast throws.
                for (entry in params.entries) {
                    if (!(entry.value as String).isBlank()) {
                        selected[entry.key] = entry.value
                    }
                }
                map["filter_tags"] = selected.entries.joinToString(",", transform = MapActionEntryString.INSTANCE)
                map["result_count"] = (dragStarted as BasePageResponse<*>).total
                return Unit
            }
            16 -> {
                val map = p1 as MutableMap<String, Any?>
                map["redeem_code"] = (lastX as RedeemCenterActivity).inputText
                map["redeem_type"] = "series"
                val bean = dragStarted as CdKeyQueryBean
                // seriesId is recorded as a string.
                map["series_id"] = bean.seriesId.toString()
                map["series_name"] = bean.title
                return Unit
            }
            17 -> {
                val map = p1 as MutableMap<String, Any?>
                map["keyword"] = lastX as String?
                map["result_count"] = (dragStarted as BasePageResponse<*>).total
                return Unit
            }
            18 -> {
                val map = p1 as MutableMap<String, Any?>
                val activity = lastX as SeriesNewDetailsActivity
                map["series_id"] = activity.seriesId
                map["series_name"] = activity.seriesTitle
                val follow = dragStarted as Int?
                map["is_follow"] = follow != null && follow == 1
                return Unit
            }
            19 -> {
                val map = p1 as MutableMap<String, Any?>
                map["series_id"] = (lastX as SeriesNewDetailsActivity).seriesId
                map["series_name"] = (dragStarted as SeriesDetails).seriesVo.title
                map["content_type"] = "series"
                map["source"] = "unknown"
                return Unit
            }
            20 -> {
                val map = p1 as MutableMap<String, Any?>
                map["notification_id"] = (lastX as SystemNotificationDetailActivity).notificationId
                map["notification_title"] = dragStarted as String?
                return Unit
            }
            21 -> {
                val services = p1 as List<*>
                val fragment = lastX as CreatorCenterFragment
                // Ignore results that arrive for a stale binding or a destroyed view.
                if (fragment.binding === dragStarted && fragment.view != null) {
                    fragment.loading = false
                    fragment.servicesLoaded = true
                    fragment.servicesAdapter.setServices(services)
                    fragment.updateMoreServicesState()
                    CreatorCenterFragment.stopRefreshIfIdle(fragment)
                }
                return Unit
            }
            else -> {
                // Every mode not listed above lands here. The signal may be null, but the job is
                // always cancelled.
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
