/*
 * Dispatches clicks in the episode download sheet by action code: close, toggle select-all, open
 * the downloads screen, or confirm a batch download. The dialog's selectAllMode flag remembers the
 * toggle state between clicks. The dialog's downloadController holds the selection, and
 * updateSelectionState refreshes the sheet after each change. Confirming does not download right
 * away: it opens an EpisodeBatchDownloadConfirmPopup whose confirm action starts the download.
 * Every click is then reported to the analytics tracker.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.core.PopupInfo
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.talvatro.tianju.ui.popup.EpisodeBatchDownloadConfirmPopup
import com.talvatro.tianju.ui.popup.EpisodeDownloadSheetDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class EpisodeSheetClickListener(
    val dialog: EpisodeDownloadSheetDialog,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {

            0 -> dialog.dismiss()

            1 -> {
                // selectAllMode decides which way the toggle goes: false selects every episode and
                // sets the flag, true clears the selection and resets the flag.
                if (!dialog.selectAllMode) {
                    dialog.selectAllMode = true
                    dialog.downloadController.toggleSelectAll()
                } else {
                    dialog.downloadController.toggleSelectAll()
                    dialog.selectAllMode = false
                }
                // Runs after either branch so the sheet always shows the new selection state.
                dialog.updateSelectionState()
            }

            2 -> {
                dialog.context.startActivity(
                    Intent(dialog.context, MyDownloadActivity::class.java)
                )
            }

            else -> {
                // With nothing selected (count 0), the click does nothing and no popup opens.
                val selectedCount = dialog.downloadController.selectedCount()
                if (selectedCount > 0) {
                    // The popup needs an AppCompatActivity; if the dialog's context is any other
                    // kind of context, the safe cast gives null and nothing is shown.
                    val activity = dialog.context as? AppCompatActivity
                    activity?.let {
                        // Confirming downloads the chosen episodes and closes the sheet.
                        val popupView = EpisodeBatchDownloadConfirmPopup(
                            context   = it,
                            count     = selectedCount,
                            onConfirm = { dialog.downloadController.startBatchDownload(); dialog.dismiss() }
                        )
                        // The popup closes on an outside touch, can be dragged, uses a shadow
                        // background and dark theme, takes focus and is not destroyed on dismiss.
                        popupView.popupInfo = PopupInfo().apply {
                                maxHeight             = 0
                                popupPosition         = null
                                isClickThrough        = false
                                isDestroyOnDismiss    = false
                                hasStatusBar          = false
                                popupAnimation        = null
                                isRequestFocus        = true
                                isDismissOnTouchOutside = true
                                enableDrag            = true
                                hasShadowBg           = true
                                isDarkTheme           = true
                            }
                        popupView.show()
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
