/*
 * Routes taps in the comment action bottom popup by index: 0 opens a pin confirmation dialog, 1
 * forwards the tap to the pin switch, 2 dismisses and then runs a ViewActionRunnable, and any
 * other index just dismisses. The confirm path relies on flags that live on the popup:
 * confirmShowing is set here before the dialog shows so a second tap opens no second dialog, and
 * pinRequesting is cleared again by CommentPinResultCallback.
 */
package app.ui.callback

import com.lxj.xpopup.core.PopupInfo
import android.view.View
import app.ui.callbacks.ViewActionRunnable
import app.home.MixedActionLambda
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup
import com.talvatro.tianju.ui.popup.CommentPinConfirmDialog
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class CommentActionClickListener(private val popup: CommentActionBottomPopup, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                // Asks for confirmation before toggling the pin state
                if (popup.isActive() && !popup.confirmShowing && !popup.pinRequesting) {
                    popup.confirmShowing = true
                    // The target is the opposite of the switch's current state, e.g. a checked
                    // switch gives pinned = false, an unpin.
                    val pinned = !popup.pinSwitch.isChecked
                    val onConfirm = PinCommentAction(popup, pinned)
                    val onClosed = MixedActionLambda(popup, 5)
                    val activity = popup.activity
                    // Back press may close the dialog but a touch outside may not, and it has no
                    // shadow or blur and is destroyed on dismiss.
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
                    info.shadowBgColor = 0
                    info.isDestroyOnDismiss = true
                    info.isLightStatusBar = true
                    info.hasShadowBg = false
                    info.isDismissOnTouchOutside = false
                    // The dialog gets the current checked state, not the target, together with the
                    // confirm and close actions.
                    val confirmDialog: BasePopupView = CommentPinConfirmDialog(activity, popup.pinSwitch.isChecked, onConfirm, onClosed)
                    // The settings are assigned before show() is called.
                    confirmDialog.popupInfo = info
                    confirmDialog.show()
                }
            }
            1 -> {
                // Clicking the switch programmatically makes a tap on the row act as a tap on the
                // switch itself.
                popup.pinSwitch.performClick()
            }
            2 -> {
                popup.dismissWith(ViewActionRunnable(popup, 28))
            }
            else -> {
                popup.dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
