/*
 * Shows queued notice popups one at a time on the hosting activity and sends a tapped popup to its
 * link target. showNext takes the head of the queue, reports it as shown and builds an image or
 * text popup. dismiss clears the current state and calls showNext again, so the queue drains by
 * one popup per dismissal. isShowing, currentPopup and currentView are shared by both paths, and
 * onVisibilityListener is told each time the showing state flips. host and service are untyped and
 * cast at each use, so each method needs them to hold the type it casts to.
 */
package app.popup

import android.content.Intent
import android.content.res.AssetManager
import androidx.appcompat.app.AppCompatActivity
import app.dispatch.ActionRunnable
import app.home.HomeFragment
import app.viewmodel.Callbacks
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.viewmodel.PopupLoadRequest
import app.viewmodel.PopupShownRequest
import androidx.profileinstaller.ProfileInstaller
import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.DramaListActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.popup.NoticeImagePopup
import com.talvatro.tianju.ui.popup.NoticeTextPopup
import app.ui.callback.PopupActionLambda
import popupaction.PopupClickHandler
import app.ui.callback.PopupBeanActionLambda
import com.lxj.xpopup.core.PopupInfo
import request.RequestHelper
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.Executor

class PopupManager {
    /**
     * True from the moment a popup is taken off the queue until dismiss runs; while it is true,
     * showNext does nothing, so popups never stack.
     */
    @JvmField var isShowing = false

    /** The activity hosting the popups, or the [Executor] used by [dispatch]. */
    lateinit var host: Any

    /** The [GlobalViewModel] for popup reports, or the diagnostics callback used by [openAssetStream]. */
    lateinit var service: Any

    /**
     * Checked by showNext before each popup; returning true leaves the queue untouched, so the
     * popup is shown on a later call instead.
     */
    lateinit var isBlocked: () -> Boolean
    lateinit var onVisibilityListener: (Boolean) -> Unit
    lateinit var queue: ArrayDeque<PopupBean>
    @JvmField var currentPopup: PopupBean? = null
    @JvmField var currentView: Any? = null

    /** The hosting activity, as the index screen sets it. */
    var activity: AppCompatActivity
        get() = host as AppCompatActivity
        set(value) { host = value }

    /** The view model the shown and clicked reports go through, as the index screen sets it. */
    var commonRequestModel: GlobalViewModel
        get() = service as GlobalViewModel
        set(value) { service = value }

    /** The same listener as [onVisibilityListener]. */
    var onShowingChanged: (Boolean) -> Unit
        get() = onVisibilityListener
        set(value) { onVisibilityListener = value }

    /** The same queue as [queue]. */
    var pendingPopups: ArrayDeque<PopupBean>
        get() = queue
        set(value) { queue = value }

    /** Called when the showing popup is dismissed: moves on to the next one. */
    fun dismissCurrent() = dismiss()

    fun showNext() {
        if (isShowing || isBlocked()) return
        val activity = host as AppCompatActivity
        // A finishing or destroyed activity cannot host the popup, so the head of the queue stays
        // queued rather than being consumed.
        if (activity.isFinishing || activity.isDestroyed) return
        val next = queue.removeFirstOrNull() ?: return
        // isShowing is set before the type switch so that dismiss, reached for an unknown type,
        // passes its own guard and moves on to the next popup.
        isShowing = true
        currentPopup = next
        onVisibilityListener(true)
        val viewModel = service as GlobalViewModel
        // Popups without a positive id are shown without a report to the server.
        if (next.popupId > 0L) {
            RequestHelper.request(viewModel, PopupShownRequest(next.popupId), Callbacks.shownSuccess, Callbacks.shownFailure)
        }

        // Any type other than 0 or 1 is dropped through dismiss, so a queue of a type-5 popup
        // followed by a type-0 popup ends up showing the type-0 one.
        when (next.popupType) {
            0 -> showImagePopup(activity, next)
            1 -> showTextPopup(activity, next)
            else -> dismiss()
        }
    }

    /**
     * The confirm and dismiss listeners carry this manager and the code 0; touching outside does
     * not close the popup, back press does, and the built popup is kept in currentView.
     */
    private fun showImagePopup(activity: AppCompatActivity, popup: PopupBean) {
        val entity =
            NoticeImagePopup(activity, popup, PopupBeanActionLambda(this, popup, 0)).apply {
                onDismissCallback = PopupActionLambda(this@PopupManager, 0)
                popupInfo =
                    PopupInfo().apply {
                        autoDismiss = true
                        atView = null
                        popupAnimation = null
                        hasBlurBg = false
                        xPopupCallback = null
                        maxWidth = 0
                        isRequestFocus = true
                        autoFocusEditText = true
                        shadowBgColor = 0
                        hasStatusBar = true
                        autoOpenSoftInput = false
                        isDismissOnTouchOutside = false
                        isDismissOnBackPressed = true
                        isDestroyOnDismiss = true
                    }
            }
        entity.show()
        currentView = entity
    }

    /**
     * Built the same way as showImagePopup, but with a NoticeTextPopup and the code 1 in both
     * listeners.
     */
    private fun showTextPopup(activity: AppCompatActivity, popup: PopupBean) {
        val entity =
            NoticeTextPopup(activity, popup, PopupBeanActionLambda(this, popup, 1)).apply {
                onDismissCallback = PopupActionLambda(this@PopupManager, 1)
                popupInfo =
                    PopupInfo().apply {
                        autoDismiss = true
                        atView = null
                        popupAnimation = null
                        hasBlurBg = false
                        xPopupCallback = null
                        maxWidth = 0
                        isRequestFocus = true
                        autoFocusEditText = true
                        shadowBgColor = 0
                        hasStatusBar = true
                        autoOpenSoftInput = false
                        isDismissOnTouchOutside = false
                        isDismissOnBackPressed = true
                        isDestroyOnDismiss = true
                    }
            }
        entity.show()
        currentView = entity
    }

    /**
     * Does nothing unless a popup is showing, so repeated dismiss calls cannot advance the queue
     * twice; otherwise it resets the shared state and shows the next queued popup.
     */
    fun dismiss() {
        if (!isShowing) return
        isShowing = false
        currentPopup = null
        currentView = null
        onVisibilityListener(false)
        showNext()
    }

    /**
     * A FileNotFoundException whose message contains "compressed" makes service, as a
     * CacheClearable, clear itself; any FileNotFoundException yields null, while other
     * IOExceptions reach the caller.
     */
    @Throws(IOException::class)
    fun openAssetStream(manager: AssetManager, path: String): FileInputStream? {
        return try {
            manager.openFd(path).createInputStream()
        } catch (e: FileNotFoundException) {
            if (e.message?.contains("compressed") == true) {
                (service as ProfileInstaller.DiagnosticsCallback).onDiagnosticReceived(ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED, null)
            }
            null
        }
    }

    /**
     * Wraps this manager, what and payload in an ActionRunnable and hands it to host as an
     * Executor, so when it runs depends on that executor.
     */
    fun dispatch(what: Int, payload: Serializable?) {
        (host as Executor).execute(ActionRunnable(this, what, payload))
    }

    /**
     * Makes two passes over the same trimmed, lowercased linkTarget: the first returns early for
     * unknown targets and for url targets with a blank linkUrl, before anything is reported; the
     * second navigates. For example " COIN " matches "coin", is reported, and opens
     * CoinRechargeActivity.
     */
    fun handleLinkTarget(popup: PopupBean) {
        when (popup.linkTarget.trim().lowercase(Locale.ROOT)) {
            "broadcast_drama", "manju", "coin" -> Unit
            "url" ->
                if (popup.linkUrl.isNullOrBlank()) {
                    return
                }
            else -> return
        }
        val viewModel = service as GlobalViewModel
        // The click is reported only for popups with a positive id, matching the shown report in
        // showNext.
        if (popup.popupId > 0L) {
            RequestHelper.request(viewModel, PopupLoadRequest(popup.popupId), Callbacks.clickSuccess, Callbacks.clickFailure)
        }
        val activity = host as AppCompatActivity
        when (popup.linkTarget.trim().lowercase(Locale.ROOT)) {
            "broadcast_drama" -> {
                // DramaListActivity is opened only when PopupClickHandler.handleClick returns
                // false.
                if (!PopupClickHandler.handleClick(activity, popup)) {
                    activity.startActivity(Intent(activity, DramaListActivity::class.java))
                }
            }
            "coin" -> {
                activity.startActivity(Intent(activity, CoinRechargeActivity::class.java))
            }
            "manju" -> {
                // On IndexActivity the first tab is chosen directly; anywhere else the home
                // fragment's first tab is selected only if its instance, binding and tab list are
                // all present.
                val indexActivity = activity as? IndexActivity
                if (indexActivity != null) {
                    indexActivity.setTabPosition(0)
                } else {
                    val fragment = HomeFragment.currentInstance?.get()
                    if (fragment != null && fragment.binding != null && fragment.tabItems.isNotEmpty()) {
                        fragment.cancelVideoJob()
                        fragment.selectTab(0, true)
                    }
                }
                // The result of handleClick is ignored here, so the tab switch above happens
                // whether or not it handles the popup.
                PopupClickHandler.handleClick(activity, popup)
            }
            "url" -> {
                val url = popup.linkUrl.orEmpty().trim()
                if (url.isNotEmpty()) {
                    // The title is passed, or the name when the title is blank.
                    activity.startActivity(
                        Intent(activity, AgreementWebActivity::class.java)
                            .putExtra("direct_url", url)
                            .putExtra("page_title", popup.title.ifBlank { popup.name }),
                    )
                }
            }
        }
    }

    companion object {
        /** A tap on a popup's content: follows its link target. */
        @JvmStatic
        fun onPopupClick(manager: PopupManager, popup: PopupBean) = manager.handleLinkTarget(popup)
    }
}
