/*
 * Handles the back control and the reply control of the feedback detail screen. The reply branch
 * opens a FeedbackReplyPopup for the current feedback id and hands it a ReplySuccessCallback
 * created with case 2.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lxj.xpopup.core.PopupInfo

public class FeedbackDetailClickListener(@JvmField public val activity: FeedbackDetailActivity, @JvmField public val caseIndex: Int) : View.OnClickListener {

    public override fun onClick(view: View?) {
        when (this.caseIndex) {
            0 -> {
                this.activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // A null feedbackId becomes an empty string, which fails the check below, so no
                // popup opens without an id.
                val feedbackId = this.activity.feedbackId ?: ""
                val onReplySuccess: () -> Unit = { FeedbackDetailProvider(this.activity, 2).invoke() }
                // The popup is shown only while the activity is neither finishing nor destroyed,
                // so it is never attached to a screen that is being torn down.
                if (feedbackId != "" && !this.activity.isFinishing && !this.activity.isDestroyed) {
                    val options = PopupInfo()
                    options.isDismissOnBackPressed = true
                    options.autoDismiss = true
                    options.atView = null
                    options.popupAnimation = null
                    options.isMoveUpToKeyboard = true
                    options.xPopupCallback = null
                    options.offsetX = 0
                    options.enableDrag = true
                    options.hasBlurBg = false
                    options.offsetY = 0
                    options.autoOpenSoftInput = true
                    options.isDismissOnTouchOutside = true
                    // The popup is destroyed when dismissed, so each click builds a new popup with
                    // its own options.
                    options.isDestroyOnDismiss = true
                    options.hasShadowBg = true
                    val popup: BasePopupView = FeedbackReplyPopup(this.activity, feedbackId, onReplySuccess)
                    popup.popupInfo = options
                    popup.show()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
