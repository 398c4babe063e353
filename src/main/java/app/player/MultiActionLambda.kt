/*
 * Packs many unrelated one-argument callbacks into one class. The mode picks the branch, and the
 * two captured values lastX and dragStarted are cast to whatever that branch needs. Each mode must
 * be built with matching types, or the casts throw ClassCastException when invoke runs. Some modes
 * push a captured value into a LiveData, one stores an invite code and then runs a follow-up
 * callback, and one reacts to a timer choice. Another fills a fragment's service list, and the
 * rest write tracking fields into the mutable map passed as the argument. Every branch returns
 * Unit, and an unknown mode throws IllegalArgumentException.
 */
package app.player

import com.lxj.xpopup.core.PopupInfo

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.popup.DramaTimerCustomDialog
import com.talvatro.tianju.ui.popup.DramaTimerDialog
import com.lxj.xpopup.core.BasePopupView

import kotlin.jvm.internal.Lambda

import app.ui.callbacks.DramaDetailsCallback
import app.model.StatusItemSimple
import app.cover.AppUtils
import app.callbacks2.AccountViewModel
import app.callbacks2.ContentViewModel
import app.callbacks2.HomeViewModel
import app.callbacks2.ServiceEvent
import app.callbacks2.UserViewModel

/**
 * Single-argument callback whose body is selected by [mode]. The app builds the modes below; the
 * other versions' modes stand in MultiActionLambda.2.kt, kept out of the build.
 */
class MultiActionLambda(val mode: Int, val lastX: Any?, val dragStarted: Any?) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * The casts to MutableMap<String, Any?> are unchecked because of erasure, so a map with other
     * key types is not rejected here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            5 -> {
                // Null or blank text sends nothing. Otherwise the event pairs the captured string
                // with the text.
                val text = p1 as String?
                if (text != null && !text.isBlank()) {
                    (lastX as AccountViewModel).eventLiveData.setValue(ServiceEvent(dragStarted as String, text))
                }
                return Unit
            }
            // postValue, unlike setValue in modes 5 and 7, may be called off the main thread and
            // delivers the value later.
            6 -> {
                (lastX as HomeViewModel).statusData.postValue(dragStarted as String)
                return Unit
            }
            7 -> {
                (lastX as ContentViewModel).taskLiveData.setValue(dragStarted as String)
                return Unit
            }
            9 -> {
                val bean = p1 as UserInfoBean?
                var inviteCode: String? = null
                // A null user stores a null invite code. The same bean, null or not, then goes to
                // userResult before the captured no-argument callback runs.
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
                // Both series_id and drama_id take the activity's seriesId.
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
                    // A lateinit property read before it is set throws
                    // UninitializedPropertyAccessException, and that case leaves series_name out
                    // of the map.
                    activity.seriesDetails
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                if (details != null) {
                    map["series_name"] = details.seriesVo.title
                }
                // is_follow is true only when follow is 1. A null or any other value gives false.
                val follow = dragStarted as Int?
                map["is_follow"] = follow != null && follow == 1
                return Unit
            }
            12 -> {
                val item = p1 as StatusItemSimple
                val activity = dragStarted as DramaDetailsActivity
                // The item value "-1" closes the timer list and opens the custom timer dialog. Any
                // other value applies a timer directly.
                if (item.value == "-1") {
                    (lastX as DramaTimerDialog).dismiss()
                    val onConfirm = DramaDetailsCallback(activity, 5)
                    // The options are set one by one on a fresh PopupInfo and attached to the
                    // popup before show(). With them, the popup closes on back but not on an
                    // outside touch, and has no shadow or blur.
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
                    // A non-numeric value gives 0 minutes but still passes the raw string. For
                    // example, "30" gives 30, while "off" gives 0 with "off".
                    val value = item.value
                    DramaDetailsActivity.applyTimer(activity, value.toIntOrNull() ?: 0, value)
                }
                return Unit
            }
            15 -> {
                val map = p1 as MutableMap<String, Any?>
                val params = (lastX as FilterActivity).params
                val selected = LinkedHashMap<Any?, Any?>()
                // Blank values are dropped, and LinkedHashMap keeps the params order. For example,
                // {genre=action, year=""} yields "genre=action".
                for (entry in params.entries) {
                    if (!(entry.value as String).isBlank()) {
                        selected[entry.key] = entry.value
                    }
                }
                map["filter_tags"] = selected.entries.joinToString(",", transform = { "${it.key}=${it.value}" })
                // result_count is the page response's total, not the size of the current page.
                map["result_count"] = (dragStarted as BasePageResponse<*>).total
                return Unit
            }
            16 -> {
                val map = p1 as MutableMap<String, Any?>
                map["redeem_code"] = (lastX as RedeemCenterActivity).inputText
                map["redeem_type"] = "series"
                val bean = dragStarted as CdKeyQueryBean
                // seriesId is stored as a string.
                map["series_id"] = bean.seriesId.toString()
                map["series_name"] = bean.title
                return Unit
            }
            17 -> {
                val map = p1 as MutableMap<String, Any?>
                // keyword may be null when the captured value is null.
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
                val fragment = lastX as app.home.CreatorCenterFragment
                // The creator tab's services: dropped for a stale binding or a destroyed view.
                if (fragment.binding === dragStarted && fragment.view != null) {
                    // loading and servicesLoaded change before the list is set, so
                    // updateLoadStatus runs after both flags and the adapter are updated.
                    fragment.loading = false
                    fragment.servicesLoaded = true
                    // A null list clears the adapter, and elements that are not MoreServiceBean
                    // are dropped.
                    fragment.adapter.setList((p1 as List<*>?).orEmpty().filterIsInstance<com.talvatro.tianju.network.bean.MoreServiceBean>())
                    fragment.updateLoadStatus()
                    // Refreshing stops only in this branch, so a dropped result leaves any refresh
                    // indicator as it was.
                    app.home.CreatorCenterFragment.stopRefreshing(fragment)
                }
                return Unit
            }
            else -> throw IllegalArgumentException("MultiActionLambda has no mode $mode")
        }
    }
}
