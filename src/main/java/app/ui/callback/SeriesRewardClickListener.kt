/*
 * Handles the series reward popup. Action 0 closes it unless a load or submit is running, and
 * action 1 reloads when no load job is active. Any other action opens a confirmation dialog for
 * the gift at popup.pageIndex. Each path reports the click to the tracker exactly once.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.popup.SeriesRewardConfirmDialog
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lxj.xpopup.core.PopupInfo

class SeriesRewardClickListener(
    val popup: SeriesRewardPopup,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                if (!popup.loading && !popup.submitting) {
                    popup.dismiss()
                }
            }
            1 -> {
                if (popup.loadJob?.isActive != true) {
                    popup.reload()
                }
            }
            else -> {
                // Each early return calls the tracker itself, because returning skips the tracking
                // call at the end.
                if (popup.loading || popup.submitting || !popup.isLoggedIn()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // pageIndex selects the gift, and an index outside gifts ends the click.
                val selected = popup.gifts.getOrNull(popup.pageIndex) ?: run {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (!popup.checkPoints(selected)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // submitting is set before the dialog opens. onClosed clears it, so the submit
                // state is restored whether or not the user confirmed.
                popup.submitting = true
                popup.updateSubmitState()
                val dialog = SeriesRewardConfirmDialog(
                    activity = popup.activity,
                    rewardCoins = selected.points.toLong(),
                    onConfirm = { popup.sendReward(selected) },
                    onClosed = { popup.submitting = false; popup.updateSubmitState() }
                )
                popup.confirmDialog = dialog
                // The dialog can be closed with back or an outside touch, and both of these reach
                // onClosed.
                dialog.popupInfo = PopupInfo().apply {
                    isDismissOnBackPressed = true
                    isDismissOnTouchOutside = true
                    atView = null
                    watchView = null
                    isMoveUpToKeyboard = false
                    xPopupCallback = null
                    maxWidth = 0
                    isRequestFocus = true
                    maxHeight = 0
                    hasBlurBg = true
                    autoOpenSoftInput = false
                }
                dialog.show()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
