/*
 * Opens, for action 0, a revenue type popup attached below the creator center's revenue body
 * layout, built with the screen's current revenue types, its selected type and a
 * SeriesActionHandler of code 3. Every click is tracked once the action has run.
 */
package app.ui.callbacks

import app.player.SeriesActionHandler
import android.view.View
import android.widget.LinearLayout
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.popup.CreatorRevenueTypeAttachPopup
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupPosition

/**
 * 创作中心点击处理器
 */
class CreatorCenterClickListener(
    val activity: CreatorCenterActivity,
    val action: Int,
) : View.OnClickListener {
    /**
     * Action 0 opens the revenue type popup. The other actions stand in
     * CreatorCenterClickListener.kt.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Fresh options are built on each click. With isDestroyOnDismiss set, a closed
                // popup is not reused, so the next click builds a new one.
                val opts = PopupInfo().apply {
                    isDestroyOnDismiss = true
                    isDismissOnBackPressed = true
                    isDismissOnTouchOutside = true
                    pendingView = null; addOverride = null
                    keepMinWidthLocation = false; keepMaxHeightLocation = true
                    popupPosition = null; xOffset = 0
                    isAlignPopupMaxWidth = true; isCraftClickChild = true
                    enableDrag = false; isViewMode = false
                    navigationBarHeight = 0
                    // These assignments override the earlier ones. The popup anchors to
                    // bodyLayout, sits below it and stays open on an outside touch.
                    pendingView = activity.revenueBinding.bodyLayout as LinearLayout
                    isDismissOnTouchOutside = false
                    popupPosition = PopupPosition.Bottom
                    // 4dp in pixels, rounded. At density 2.75, 4 * 2.75 + 0.5 = 11.5, which
                    // truncates to 11.
                    align = (4f * activity.resources.displayMetrics.density + 0.5f).toInt()
                }
                // The revenue types are read from the screen's state at click time, so the popup
                // lists them as they stand then.
                val popup: BasePopupView = CreatorRevenueTypeAttachPopup(
                    activity,
                    activity.revenueTypes.value,
                    activity.selectedRevenueType,
                    SeriesActionHandler(activity, 3)
                )
                // The options are attached before show(), so the popup opens with them.
                popup.popupInfo = opts
                popup.show()
            }
        }
        // Tracking also runs for actions that have no branch here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
