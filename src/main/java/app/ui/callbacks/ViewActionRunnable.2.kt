/*
 * Runs a deferred view action on its target, which is cast according to action. Action 9 sets a
 * series list's minimum height below the header. Action 20 refreshes pager pages, 23 retries
 * autoplay and refreshes the home list's players, and 28 opens a comment report dialog. Other
 * actions do nothing, and a target of the wrong type throws ClassCastException.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup
import com.talvatro.tianju.ui.popup.CommentReportDialog
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import app.home.FragmentPagerHost
import app.home.HomeRecommendFragment
import app.home.MixedActionLambda

/**
 * The kinds of ViewActionRunnable that ViewActionRunnable.kt drops: 9, 23 and 28 are built only by
 * handlers of another version (SeriesDataDetailHandler, HomeResultHandler,
 * CommentActionClickListener) over screen members this version does not hold, and 20 by nothing.
 */
class ViewActionRunnable(
    val target: Any,
    val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            9 -> {
                val activity = target as SeriesDataDetailActivity
                // This is the space below the header. It is applied only when positive, as in the
                // branch for kind 8 in ViewActionRunnable.kt.
                val availableHeight = activity.binding.content.height - activity.binding.header.height
                // For example, content 2000 px and header 600 px give the list a minimum height of
                // 1400 px; a header as tall as the content leaves the old value.
                if (availableHeight > 0) {
                    (activity.binding.list as RecyclerView).minimumHeight = availableHeight
                }
            }
            20 -> {
                val callback = target as FragmentPagerHost
                callback.refreshPages()
                val binding = callback.mDataBind
                // Paging is enabled only when the pager shows its fourth page, at index 3.
                callback.setPagingEnabled(binding.pager.currentItem == 3)
            }
            23 -> {
                val callback = target as HomeRecommendFragment
                callback.tryAutoPlay()
                val binding = callback.homeRecommendFragmentLayoutBinding
                (binding.videoList as AUIVideoFunctionListView).refreshAllPlayers()
            }
            28 -> {
                val callback = target as CommentActionBottomPopup
                val activity = callback.activity
                val commentId = callback.comment.commentId
                // A blank comment id skips both the callback and the dialog.
                if (commentId.isNotBlank()) {
                    val function = callback.callback
                    // The callback may be null. When present, it is told true before the dialog
                    // opens.
                    function?.invoke(true)
                    // The dialog closes on back or on an outside touch, can be dragged, has no
                    // anchor view and no shadow behind it.
                    val config = PopupInfo()
                    config.isDismissOnBackPressed = true
                    config.autoDismiss = true
                    config.atView = null
                    config.watchView = null
                    config.popupPosition = null
                    config.offsetX = 0
                    config.enableDrag = true
                    config.isDarkTheme = false
                    config.shadowBgColor = 0
                    config.isRequestFocus = true
                    config.autoOpenSoftInput = false
                    config.hasStatusBarShadow = false
                    config.isCenterHorizontal = false
                    config.isDismissOnTouchOutside = true
                    val view: BasePopupView = CommentReportDialog(activity, commentId, MixedActionLambda(function, 7))
                    // popupInfo is set before show so the dialog opens with this configuration.
                    view.popupInfo = config
                    view.show()
                }
            }
        }
    }
}
