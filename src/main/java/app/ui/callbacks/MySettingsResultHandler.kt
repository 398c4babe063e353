/*
 * Handles results sent to the settings screen; the action code picks the kind of result: loaded
 * user info, finished logout, finished account deletion, or, for any other code, a chosen video
 * quality. Each branch casts the result to the type it expects and writes to MySettingsActivity's
 * fields and binding. The logout and deletion branches act only while the activity's matching busy
 * flag is set, then clear it and re-enable the action button. SettingsClickListener builds this
 * handler with code 3 for the video-quality dialog.
 */
package app.ui.callbacks

import android.content.Intent
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import app.cover.AppUtils
import app.cover.LoginManager
import com.talvatro.tianju.ui.helper.VideoTrackUtils

class MySettingsResultHandler(
    private val activity: MySettingsActivity,
    private val action: Int
) : Function1<Any?, Unit> {

    override fun invoke(result: Any?): Unit {
        when (action) {
            0 -> { // User info loaded
                val userInfo = result as UserInfoBean
                MySettingsActivity.DEFAULT_VALUE
                activity.mobile = userInfo.mobile?.trim() ?: ""
                activity.email = userInfo.email?.trim() ?: ""
                val ormUserId = userInfo.userId.orEmpty()
                // Stored account details are refreshed only when the loaded user is the one saved
                // under "useId"; a blank id skips this.
                if (ormUserId.isNotBlank()) {
                    val currentSettingsUserId = AppUtils.getStringPref("useId")
                    if (ormUserId == currentSettingsUserId) {
                        val oldAccountId = AppUtils.getStringPref("environment_account_id")
                        // A blank mobile, or one containing "*" as returned masked, is replaced by
                        // the stored mobile, but only if the stored details belong to this same
                        // user; otherwise an empty string is saved, so one account's mobile never
                        // carries over to another.
                        val newMobile = if (activity.mobile.isNullOrBlank() || activity.mobile!!.contains("*")) {
                            if (oldAccountId == ormUserId) AppUtils.getStringPref("environment_account_mobile") else ""
                        } else {
                            activity.mobile
                        }
                        // The e-mail follows the same fallback rule as the mobile.
                        val newEmail = if (activity.email.isNullOrBlank() || activity.email!!.contains("*")) {
                            if (oldAccountId == ormUserId) AppUtils.getStringPref("environment_account_email") else ""
                        } else {
                            activity.email
                        }
                        AppUtils.putStringPref("environment_account_id", ormUserId)
                        AppUtils.putStringPref("environment_account_mobile", newMobile)
                        AppUtils.putStringPref("environment_account_email", newEmail)
                    }
                }
                val countryCode = userInfo.countryCode?.trim()
                if (countryCode.isNullOrBlank()) {
                }

                // Mask the middle of the shown account value
                val mask = activity.email
                val digits = mask.filter { it.isDigit() }
                val destTextView = activity.binding.phoneItem.subtitleView
                val resultText = if (digits.length >= 11) {
                    digits.substring(0, 3) + "****" + digits.substring(digits.length - 4)
                } else if (mask.length >= 7) {
                    mask.take(3) + "****" + mask.takeLast(4)
                } else if (mask.isNullOrBlank()) {
                    "--"
                } else {
                    mask
                }
                destTextView.text = resultText

                activity.updateLanguageText()
            }
            1 -> { // Logout finished
                // The flag check drops a result that arrives when no logout is in progress; the
                // login screen is launched before this screen finishes.
                if (activity.isLoggingOut) {
                    activity.isLoggingOut = false
                    activity.binding.actionButton.isEnabled = true
                    LoginManager.launchLogin(activity, false, true, true)
                    activity.finish()
                }
            }
            2 -> { // Account deletion finished
                val deleted = result as Boolean?
                if (activity.isDeletingAccount) {
                    activity.isDeletingAccount = false
                    activity.binding.emailItem.rootLayout.isEnabled = true
                    activity.binding.actionButton.isEnabled = true
                    // Only a true result signs out locally and restarts IndexActivity in a cleared
                    // task, so Back cannot return to the deleted account's screens; false or null
                    // leaves the screen open with its controls re-enabled.
                    if (deleted == true) {
                        LoginManager.logout(true)
                        val intent = Intent(activity, IndexActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
            }
            else -> { // Video quality chosen
                val quality = (result as Number).toInt()
                MySettingsActivity.DEFAULT_VALUE
                // The choice is clamped to -1..2, e.g. 5 becomes 2 and -3 becomes -1; an unchanged
                // value writes nothing and leaves the label as it is.
                val newQuality = quality.coerceIn(-1, 2)
                if (newQuality != activity.videoQuality) {
                    activity.videoQuality = newQuality
                    AppUtils.putIntPref(
                        newQuality.coerceIn(-1, 2),
                        "preferred_video_quality"
                    )
                    activity.binding.videoQualityItem.subtitleView.text =
                        VideoTrackUtils.getTrackLabel(activity, activity.videoQuality)
                }
            }
        }
    }
}
