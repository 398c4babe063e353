/*
 * Runs one of many unrelated actions, chosen by the integer op, on a receiver and an argument
 * captured at construction. Each branch casts receiver and argument to the types that branch
 * expects, so a mismatched op and payload fails with ClassCastException only when run() executes.
 * The secondary constructor always selects op 21, placing the executor in receiver and the command
 * in argument. Any op above 25 falls to the final branch, which plays an episode in the feed
 * player activity.
 */
package app.dispatch

import com.lxj.xpopup.core.PopupInfo
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.q_2
import app.comment.InputResetLambda
import app.comment.PageChangeCallback
import app.cover.AppUtils
import app.home.CoinRedeemController
import app.home.HomeRecommendFragment
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.talvatro.tianju.ui.popup.SeriesRewardSuccessPopup
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import com.lxj.xpopup.core.BasePopupView
import data.DownloadRepository
import data.LoadAllTask
import data.RepositoryTask
import download.DownloadInfo
import java.io.File
import kotlin.jvm.internal.Ref
import app.series.ui.LocaleOption as LanguageOption
import report.ReportRecord
import report.ReportStore
import report.ReportUploader

/**
 * A `Runnable` that performs one of several predetermined operations, selected by [op],
 * on the captured [receiver] and [argument].
 */
class DispatchRunnable(
    @JvmField val op: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?,
) : Runnable {

    constructor(command: Runnable, executor: q_2) : this(21, executor, command)

    override fun run() {
        when (op) {
            0 -> {
                // Run the pending action, then clear both flags
                val host = receiver as RunnableHost
                // The pending runnable may be null; the flags are still cleared in that case.
                val runnable = argument as Runnable?
                if (runnable != null) {
                    runnable.run()
                }
                // Both flags are reset only after the runnable returns normally; an exception from
                // it leaves them set.
                host.isRunning = false
                host.isPending = false
            }

            1 -> {
                // Update the entry if it is already stored, otherwise insert it for the current user
                val info = argument as DownloadInfo?
                if (info != null) {
                    // prepare runs before the stored list is loaded, so the existence check sees
                    // the prepared entry.
                    DownloadRepository.prepare(info)
                }
                val list = DownloadRepository.execute(LoadAllTask.INSTANCE) as List<*>
                val exists: Boolean
                // An entry with a uid is matched through list.contains, which relies on
                // DownloadInfo equality. Without a uid, every one of name, tag and path must be
                // non-empty on the stored entry and equal to the new one.
                if (TextUtils.isEmpty(info!!.uid)) {
                    // Without a uid, entries match on name, tag and path
                    exists = list.any { item ->
                        val other = item as DownloadInfo?
                        other != null && !TextUtils.isEmpty(other.name) && other.name == info.name &&
                            !TextUtils.isEmpty(other.tag) && other.tag == info.tag &&
                            !TextUtils.isEmpty(other.path) && other.path == info.path
                    }
                } else {
                    exists = list.contains(info)
                }
                if (exists) {
                    DownloadRepository.update(info)
                } else {
                    // An insert happens only for a non-empty current user id; otherwise a new
                    // entry is not stored at all.
                    val userId = DownloadRepository.currentUserId()
                    if (userId.length != 0) {
                        DownloadRepository.execute(RepositoryTask(info, userId, 0))
                    }
                }
            }

            2 -> (receiver as D.b_2).h(argument as Typeface)

            3 -> {
                val callback = receiver as T.f_2
                val e = argument as Exception
                // The message may be null, and null is passed on to G2.c_2 unchanged.
                val message = e.message
                (callback as m2.i).v(G2.c_2(message?.toString()))
            }

            4 -> {
                val callback = receiver as T.f_2
                (callback as m2.i).v(argument)
            }

            5 -> {
                // Ops 5 to 7 and 9 to 12 share one pattern on two controller types: a response
                // goes to z(), a failure goes to v().
                val controller = receiver as a0.f_2
                val response = argument as T.m_2
                (controller.f() as m2.i).z(response)
            }

            6 -> {
                val controller = receiver as a0.f_2
                // The ObjectRef element, which may be null, is passed on, not the holder itself.
                val exception = argument as Ref.ObjectRef<*>
                (controller.f() as m2.i).v(exception.element)
            }

            7 -> {
                val controller = receiver as a0.f_2
                val exception = argument as U.b_2
                (controller.f() as m2.i).v(exception)
            }

            8 -> {
                val runnable = argument as Runnable
                val executor = receiver as q_2
                // finally ensures executor.a() runs even when the command throws; op 21 does the
                // same.
                try {
                    runnable.run()
                } finally {
                    executor.a()
                }
            }

            9 -> {
                val controller = receiver as c0.d_2
                val response = argument as T.m_2
                (controller.g() as m2.i).z(response)
            }

            10 -> {
                val controller = receiver as c0.d_2
                val exception = argument as Ref.ObjectRef<*>
                (controller.g() as m2.i).v(exception.element)
            }

            11 -> {
                val controller = receiver as c0.d_2
                val exception = argument as U.b_2
                (controller.g() as m2.i).v(exception)
            }

            12 -> {
                val controller = receiver as c0.d_2
                val exception = argument as Exception
                (controller.g() as m2.i).v(exception)
            }

            13 -> {
                val violation = argument as m0.m_2
                // The violation is logged with the receiver string, then rethrown, so it
                // propagates out of run() on whichever thread runs this.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (receiver as String), violation)
                throw violation
            }

            14 -> {
                // Upload the stored record and delete its file once the upload succeeded
                val record = receiver as ReportRecord
                val file = File(ReportStore.reportDir(), "${record.id}.json")
                val json = ReportStore.toJson(record).toString()
                // A failed upload keeps the JSON file on disk; only a successful upload with an
                // existing file leads to deletion.
                if (ReportUploader.upload(json) && file.exists()) {
                    file.delete()
                }
            }

            15 -> {
                val activity = receiver as LoginActivity
                val message = argument as String
                // No toast is shown once the activity is finishing or destroyed.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    AppUtils.showToast(message)
                }
            }

            16 -> {
                val textView = receiver as TextView
                val activity = argument as SeriesNewDetailsActivity
                val layout = textView.layout
                // Expandable only when the text needs more than two lines
                val expandable = !(layout == null || layout.lineCount <= 2 && layout.getEllipsisCount(1) <= 0)
                activity.canExpand = expandable
                if (!expandable) {
                    // Collapsing the state here keeps isExpanded from staying true for text that
                    // cannot expand.
                    activity.isExpanded = false
                }
                if (!activity.isExpanded) {
                    textView.maxLines = 2
                }
                val tvExpand: View = activity.binding.tvExpand
                // The expand control shows only when displayMode is 0 and the text can expand.
                tvExpand.visibility = if (activity.displayMode != 0 || !activity.canExpand) View.GONE else View.VISIBLE
                // updateIntroState runs last, so it sees the final canExpand and isExpanded
                // values.
                activity.updateIntroState()
            }

            17 -> {
                // Resize the WebView to its scaled content height
                val webView = argument as WebView
                // For example, a scale of 1.5 and a contentHeight of 400 give a height of 600.
                val contentHeight = (webView.scale * webView.contentHeight).toInt()
                // A height of 0 or less leaves the current layout height in place.
                if (contentHeight > 0) {
                    val layoutParams = webView.layoutParams
                    layoutParams.height = contentHeight
                    webView.layoutParams = layoutParams
                }
            }

            18 -> {
                val fragment = receiver as HomeRecommendFragment
                val episode = argument as SeriesEpisodeList
                fragment.playEpisode(episode)
            }

            19 -> {
                val fragment = receiver as HomeRecommendFragment
                val userId = argument as String
                fragment.profilePanel?.show(userId)
            }

            20 -> {
                val controller = receiver as CoinRedeemController
                val view = argument as View
                val inputMethodManager = controller.hostContext().getSystemService(InputMethodManager::class.java)
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT; a missing service is skipped through
                // the safe call.
                inputMethodManager?.showSoftInput(view, 1)
            }

            21 -> {
                val runnable = argument as Runnable
                val executor = receiver as q_2
                try {
                    runnable.run()
                } finally {
                    executor.a()
                }
            }

            22 -> {
                val dialog = receiver as RegisterLocaleOptionDialog
                val selected = argument as LanguageOption
                dialog.onSelected.invoke(selected)
            }

            23 -> {
                // Show the reward success popup while the reward popup is still showing
                val popup = receiver as SeriesRewardPopup
                if (popup.isShow()) {
                    val activity = popup.activity
                    val gift = argument as SeriesRewardGiftBean
                    // Nothing is shown for a finishing or destroyed activity, even when popup.isShow()
                    // holds.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val popupInfo = PopupInfo()
                        popupInfo.isDismissOnBackPressed = true
                        popupInfo.autoDismiss = true
                        popupInfo.atView = null
                        popupInfo.watchView = null
                        popupInfo.hasBlurBg = false
                        popupInfo.popupAnimation = null
                        popupInfo.maxWidth = 0
                        popupInfo.isMoveUpToKeyboard = true
                        popupInfo.hasStatusBar = true
                        popupInfo.shadowBgColor = 0
                        popupInfo.isDestroyOnDismiss = true
                        popupInfo.isLightStatusBar = true
                        popupInfo.hasShadowBg = false
                        popupInfo.isDismissOnTouchOutside = false
                        val view: BasePopupView = SeriesRewardSuccessPopup(activity, gift)
                        // The configured PopupInfo is assigned before show() is called on the new
                        // popup.
                        view.popupInfo = popupInfo
                        view.show()
                    }
                }
            }

            24 -> {
                val panel = receiver as PageChangeCallback
                val onExpanded = argument as InputResetLambda
                panel.expand(onExpanded)
            }

            25 -> {
                val activity = receiver as HomeRecommendFeedPlayerActivity
                val userId = argument as String
                activity.profilePanel?.show(userId)
            }

            else -> {
                val activity = receiver as HomeRecommendFeedPlayerActivity
                val episode = argument as SeriesEpisodeList
                activity.playEpisode(episode)
            }
        }
    }
}
