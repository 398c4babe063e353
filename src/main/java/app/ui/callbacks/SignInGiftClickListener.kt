/*
 * Routes clicks on the sign-in gift screen by action code: close it, go back to IndexActivity
 * asking it to open the home episode, show the points description popup, or open the points flow
 * detail. Each click is then reported to the analytics helper after its action has run.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.lxj.xpopup.core.PopupInfo
import helper.RecyclerViewUtils
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.popup.PointsDescriptionPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SignInGiftClickListener(private val activity: SignInGiftActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val b = activity
        when (action) {
            0 -> {
            b.finish()
            }
            1 -> {
            b.startActivity(Intent(b, IndexActivity::class.java).apply {
                putExtra("extra_open_home_episode", true)
                // CLEAR_TOP together with SINGLE_TOP reuses an existing IndexActivity: activities
                // above it are removed and it receives this intent through onNewIntent instead of
                // being recreated.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            })
            b.finish()
            }
            2 -> {
            // Nothing is shown when pendingTitle is null, empty or only whitespace; otherwise its
            // text becomes the popup body.
            b.pendingTitle?.takeIf { it.isNotBlank() }?.let { description ->
                // default popup settings, then anchored below the rule icon
                val config = PopupInfo()
                config.isDismissOnBackPressed = true
                config.isDismissOnTouchOutside = true
                config.hasShadowBg = true
                config.atView = null
                config.watchView = null
                config.autoOpenSoftInput = false
                config.isMoveUpToKeyboard = true
                config.popupPosition = null
                config.shadowBgColor = 0
                config.isRequestFocus = true
                config.autoFocusEditText = true
                config.isDarkTheme = false
                config.isDestroyOnDismiss = false
                config.statusBarBgColor = 0
                // These assignments overwrite the earlier values, so the popup ends up with no
                // shadow background and opens at Bottom relative to ruleIcon.
                config.atView = b.binding.ruleIcon
                config.hasShadowBg = false
                // The 200 dp width cap goes through dpToPx before it is stored as maxWidth.
                config.maxWidth = RecyclerViewUtils.dpToPx(b, 200f)
                config.offsetY = 30
                config.popupPosition = PopupPosition.Bottom
                val popupView: BasePopupView = PointsDescriptionPopup(b, description)
                // popupInfo is assigned before show so that this display uses the configuration
                // built above.
                popupView.popupInfo = config
                popupView.show()
            }
            }
            else -> {
            b.startActivity(Intent(b, PointsFlowDetailActivity::class.java).apply {
                // lastLoadTime holds pointsBalance, set in SignInGiftCallback, and is sent under the
                // balance extra.
                putExtra("extra_points_balance", b.lastLoadTime)
            })
            }
        }
        // Tracking runs after the action, including for finish and for a skipped popup.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
