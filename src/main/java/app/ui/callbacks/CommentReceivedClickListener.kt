/*
 * Handles the back, type-switch and reload clicks on the received-comments screen, with the kind
 * fixed at construction. The type switch builds a CommentInboxTypePopup once, keeps it in the
 * activity's typePopup field and reuses it on later taps. Picking a different mode in the popup
 * flips the activity between top-level comments and replies, retitles the screen and reloads the
 * list.
 */
package app.ui.callbacks

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.popup.CommentInboxTypePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupPosition

class CommentReceivedClickListener(
    private val activity: CommentReceivedListActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.finish()
            1 -> {
                val existingPopup = activity.typePopup
                // A popup already stored on the activity is shown again, so the
                // popup and its config below are built only on the first tap.
                if (existingPopup != null) {
                    activity.binding.imageView.rotation = 180f
                    existingPopup.show()
                } else {
                    activity.binding.imageView.rotation = 180f
                    val popup = CommentInboxTypePopup(
                        activity,
                        activity.isTopLevelMode,
                        { index -> val selectedMode = index == 1
                            if (activity.isTopLevelMode != selectedMode) {
                                activity.isTopLevelMode = selectedMode
                                activity.binding.titleText.text = activity.getString(
                                    if (activity.isTopLevelMode) R.string.comment_received_top_level
                                    else R.string.comment_received_reply
                                )
                                activity.loadComments(true)
                            }
                        },
                        {
                            activity.binding.imageView.rotation = 0f
                        },
                    )
                    activity.typePopup = popup
                    // Attached below the toolbar, as wide as the title bar
                    val config = PopupInfo().apply {
                        isDismissOnBackPressed = true
                        isDismissOnTouchOutside = true
                        autoDismiss = true
                        atView = null
                        watchView = null
                        hasShadowBg = false
                        autoOpenSoftInput = true
                        popupPosition = null
                        offsetX = 0
                        isMoveUpToKeyboard = true
                        enableDrag = true
                        isCenterHorizontal = false
                        isClickThrough = false
                        offsetY = 0
                        // These assignments override values set just above, and the later value
                        // wins: the popup ends anchored to the toolbar at the bottom, horizontally
                        // centred and click-through, with no soft input opened.
                        atView = activity.binding.toolbar as Toolbar
                        popupPosition = PopupPosition.Bottom
                        maxWidth = activity.binding.iconView.width
                        popupWidth = activity.binding.iconView.width
                        isClickThrough = true
                        isCenterHorizontal = true
                        autoOpenSoftInput = false
                        autoDismiss = true
                    }
                    popup.popupInfo = config
                    popup.show()
                }
            }
            else -> activity.loadComments(true)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
