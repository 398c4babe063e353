/*
 * Handles clicks on the settings screen; each instance is bound to one action code, which the when
 * block maps to a navigation, a dialog or a request. Codes 0 to 4 and 6 start or finish
 * activities. Code 5 opens the video-quality dialog, whose choice comes back through
 * MySettingsResultHandler code 3. Code 7 and the logout branch taken for any other code run only
 * when neither a logout nor an account deletion is in progress. The logout sets isLoggingOut and
 * disables controls before launching its request; MySettingsResultHandler code 1 clears that flag.
 * Every click is then reported to SensorsDataAutoTrackHelper.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import app.callbacks2.RequestBlock
import app.callbacks2.RequestScope
import app.callbacks2.ViewModelCallback2
import app.cover.AppUtils
import app.player.ActionRunner
import com.lxj.xpopup.core.PopupInfo
import request.RequestHelper
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.ContactUsActivity
import com.talvatro.tianju.ui.activity.LanguageSettingsActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.popup.AccountDeleteConfirmDialog
import com.talvatro.tianju.ui.popup.SettingsVideoQualityDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SettingsClickListener(
    private val activity: MySettingsActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        MySettingsActivity.DEFAULT_VALUE
        when (action) {
            0 -> { // Close the screen
                activity.finish()
            }
            1 -> { // Reset the password through the account e-mail
                val email = activity.email
                // A missing or blank e-mail stops here with a toast, because the reset flow
                // receives the e-mail as its only "email" extra.
                if (email.isNullOrBlank()) {
                    val msg = activity.getString(R.string.my_settings_error_email_empty)
                    AppUtils.showToast(msg)
                } else {
                    val intent = Intent(activity, ResetPasswordVerifyActivity::class.java)
                    intent.putExtra("email", activity.email)
                    activity.startActivity(intent)
                }
            }
            2 -> { // Contact us
                activity.startActivity(Intent(activity, ContactUsActivity::class.java))
            }
            3 -> { // User agreement
                val intent = Intent(activity, AgreementWebActivity::class.java)
                    .putExtra("config_key", "agreement_user")
                activity.startActivity(intent)
            }
            4 -> { // Privacy policy
                val intent = Intent(activity, AgreementWebActivity::class.java)
                    .putExtra("config_key", "agreement_privacy")
                activity.startActivity(intent)
            }
            5 -> { // Video quality picker
                // The current quality preselects the dialog, and code 3 sends the choice to the
                // handler's else branch, which clamps, stores and displays it.
                val dialog = SettingsVideoQualityDialog(
                    activity,
                    activity.videoQuality,
                    MySettingsResultHandler(activity, 3)
                )
                // This dialog closes on an outside touch or Back, and it is kept rather than
                // destroyed when dismissed.
                dialog.popupInfo = PopupInfo().apply {
                    autoDismiss = true
                    isDismissOnTouchOutside = true
                    hasShadowBg = true
                    atView = null
                    watchView = null
                    hasBlurBg = false
                    isDismissOnBackPressed = true
                    popupAnimation = null
                    maxWidth = 0
                    hasStatusBar = true
                    isLightStatusBar = false
                    isDestroyOnDismiss = false
                    offsetY = 0
                    isMoveUpToKeyboard = false
                }
                dialog.show()
            }
            6 -> { // Language settings
                // Launched through resultLauncher so that the activity receives the language
                // screen's result.
                activity.resultLauncher.launch(Intent(activity, LanguageSettingsActivity::class.java))
            }
            7 -> { // Account deletion confirmation
                // Deletion is offered only while no logout or deletion is already running, so the
                // two flows never overlap.
                if (!activity.isLoggingOut && !activity.isDeletingAccount) {
                    val dialog = AccountDeleteConfirmDialog(
                        activity,
                        ActionRunner(activity, 20)
                    )
                    // Unlike the quality dialog, this one ignores Back and outside touches, so
                    // neither can close it, and it is destroyed when dismissed.
                    dialog.popupInfo = PopupInfo().apply {
                        hasShadowBg = true
                        atView = null
                        watchView = null
                        hasBlurBg = false
                        popupAnimation = null
                        maxWidth = 0
                        isMoveUpToKeyboard = true
                        hasStatusBar = true
                        isLightStatusBar = false
                        offsetY = 0
                        isDestroyOnDismiss = true
                        isDismissOnBackPressed = false
                        isDismissOnTouchOutside = false
                        autoDismiss = true
                    }
                    dialog.show()
                }
            }
            else -> { // Log out
                if (!activity.isLoggingOut && !activity.isDeletingAccount) {
                    // The flag and the disabled controls are set before the request so that
                    // repeated taps are ignored. The logout result re-enables only the action
                    // button and then finishes the screen, so the e-mail row is never re-enabled.
                    activity.isLoggingOut = true
                    activity.binding.actionButton.isEnabled = false
                    activity.binding.emailItem.rootLayout.isEnabled = false
                    val viewModel = activity.getViewModel()
                    RequestHelper.launchRequest(
                        viewModel,
                        RequestBlock(1, null),
                        ViewModelCallback2(viewModel, 21),
                        ViewModelCallback2(viewModel, 22),
                        RequestScope.Global
                    )
                }
            }
        }
        // Tracking runs after the branch, so it also reports clicks that finish the screen or that
        // the busy guards turned away.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
