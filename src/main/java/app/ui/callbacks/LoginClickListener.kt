/*
 * Handles every tappable control on the login screen in one listener, with the constructor's
 * actionId choosing what a tap does: close a popup or the screen, open the language picker, toggle
 * password visibility, start Google sign-in, toggle remembered credentials, or open registration.
 * Each branch reads and changes state held on LoginActivity, such as the stored dialogs, the
 * cached locale selection and the sign-in flag, so the activity owns that state and this class
 * only changes it. Each click is passed to the analytics helper after its branch runs.
 */
package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import android.content.Intent
import android.text.InputType
import android.util.Base64
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.coroutines.launch
import androidx.credentials.GetCredentialRequest
import app.keyboard.KeyboardUtils
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import app.cover.AppUtils
import java.security.SecureRandom
import java.util.ArrayList

/**
 * One instance is made per control, and actionId is fixed at construction, so the same class
 * serves several views.
 */
class LoginClickListener(private val activity: LoginActivity, private val actionId: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            // A back tap closes an open popup first; the activity finishes only when
            // dismissActivePopup returns false.
            0 -> if (!activity.dismissActivePopup()) {
                activity.finish()
            }
            1 -> {
                // Fast repeat taps are ignored, as are taps once the activity is finishing or
                // destroyed, so no picker is built on a closing window.
                if (!AppUtils.isFastClick() && !activity.isFinishing && !activity.isDestroyed) {
                    val optionDialog = activity.localeOptionDialog
                    // A new picker is built only when each stored dialog is null or returns false
                    // from o().
                    if (optionDialog == null || !optionDialog.isShow()) {
                        val localeDialog = activity.localeDialog
                        if (localeDialog == null || !localeDialog.isShow()) {
                            // The selection is resolved once and cached on the activity, so later
                            // taps and the lambda below share the same object.
                            var selection = activity.cachedLanguage
                            if (selection == null) {
                                selection = activity.resolveDefaultLanguage()
                                activity.cachedLanguage = selection
                            }
                            // The picker preselects the normalized language code of the cached
                            // selection, and the lambda with actionId 2 receives the picked
                            // option.
                            val dialog = RegisterLocaleOptionDialog(
                                activity,
                                2131887377,
                                LoginActivity.getLanguageOptions(),
                                AppUtils.normalizeLanguageCode(selection.language),
                                LanguageSelectCallback(activity, selection, 2)
                            )
                            // Storing the dialog here is what the null check above reads on the
                            // next tap.
                            activity.localeOptionDialog = dialog
                            // Popup options applied to the dialog before it is shown
                            val popupInfo = PopupInfo()
                            popupInfo.isDismissOnBackPressed = true
                            popupInfo.isDismissOnTouchOutside = true
                            popupInfo.autoDismiss = true
                            popupInfo.atView = null
                            popupInfo.watchView = null
                            popupInfo.hasBlurBg = false
                            popupInfo.hasShadowBg = true
                            popupInfo.popupAnimation = null
                            popupInfo.maxWidth = 0
                            popupInfo.hasStatusBar = true
                            popupInfo.isLightStatusBar = false
                            popupInfo.isDestroyOnDismiss = false
                            popupInfo.shadowBgColor = 0
                            popupInfo.isMoveUpToKeyboard = false
                            dialog.popupInfo = popupInfo
                            dialog.show()
                        }
                    }
                }
            }
            2 -> {
                activity.passwordVisible = !activity.passwordVisible
                // Setting inputType moves the cursor, so its end is read first and restored after;
                // coerceAtLeast(0) turns -1, meaning no selection, into 0.
                val selectionEnd = (activity.binding.etPwd as EditText).selectionEnd
                (activity.binding.etPwd as EditText).inputType =
                    if (activity.passwordVisible) {
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    } else {
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }
                (activity.binding.etPwd as EditText).setSelection(selectionEnd.coerceAtLeast(0))
                activity.binding.ivToggle.setImageResource(
                    if (activity.passwordVisible) 2131689708 else 2131689707
                )
            }
            3 -> {
                KeyboardUtils.hideKeyboard(activity.window.decorView)
                // The credential request path runs only when no sign-in is already running and the
                // n2 check returns 0; any other case goes to startLegacyGoogleSignIn.
                if (!activity.googleSignInInProgress && com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0) {
                    // The flag and the disabled, dimmed button block repeat taps while the request
                    // is pending.
                    activity.googleSignInInProgress = true
                    (activity.binding.googleLoginGroup as ConstraintLayout).isEnabled = false
                    (activity.binding.googleLoginGroup as ConstraintLayout).alpha = 0.6f
                    val serverClientId = activity.getString(2131886630)
                    // URL-safe random nonce for the credential request
                    val nonceBytes = ByteArray(32)
                    // 32 random bytes give a 43-character nonce: 256 bits at 6 bits per character
                    // is 42.7, rounded up, with no padding or line breaks.
                    SecureRandom().nextBytes(nonceBytes)
                    val nonce = Base64.encodeToString(
                        nonceBytes,
                        Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
                    )
                    // The single option is wrapped in a list and passed to T.l_2, and the result
                    // goes to GoogleCredentialSignInLambda.
                    val credentialOption = GetSignInWithGoogleOption(serverClientId, null, nonce)
                    val credentialOptions = ArrayList<GetSignInWithGoogleOption>()
                    credentialOptions.add(credentialOption)
                    val request = GetCredentialRequest(credentialOptions.toList())
                    // lifecycleScope cancels the coroutine if the activity is destroyed before it
                    // completes.
                    activity.lifecycleScope.launch { googleSignInLambda(activity, request) }
                } else {
                    activity.startLegacyGoogleSignIn()
                }
            }
            4 -> {
                // Turning the option on only saves the flag; turning it off also blanks the saved
                // account and password and resets email mode to false, so no saved credentials
                // remain.
                activity.rememberPassword = !activity.rememberPassword
                val enabled = activity.rememberPassword
                AppUtils.putBoolean("login_remember_password_enabled", enabled)
                if (!activity.rememberPassword) {
                    AppUtils.putString("login_remember_account", "")
                    AppUtils.putString("login_remember_password", "")
                    AppUtils.putBoolean("login_remember_email_mode", false)
                }
                activity.binding.ivRememberPassword.setImageResource(
                    if (activity.rememberPassword) 2131689622 else 2131689623
                )
            }
            else -> activity.loginLauncher.launch(
                Intent(activity, RegisterActivity::class.java).putExtra("email_mode", activity.emailMode)
            )
        }
        // Runs after whichever branch ran, including taps that the checks above ignored, so those
        // are tracked too.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
