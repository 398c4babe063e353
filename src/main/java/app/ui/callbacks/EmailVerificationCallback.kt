/*
 * Handles asynchronous results for the email verification screen, and kind binds each instance to
 * one case: language options loaded (0), loading them failed (1), code sent (2), login succeeded
 * (3) and submit failed (any other). Cases 2 and 3 act only while their activity flag,
 * loadingShown or submitting, is still set, and they clear it first, so a second delivery of the
 * same result does nothing.
 */
package app.ui.callbacks

import android.app.Activity.RESULT_OK
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.activity.EmailVerificationActivity

class EmailVerificationCallback(private val owner: EmailVerificationActivity, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (this.kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = arg as List<SetupLanguageOptionBean>?
                this.owner.fetchedInput = false
                // Options with a blank value or label are dropped, and a null list throws at the
                // non-null assertion.
                val filtered = list!!.filter { option: SetupLanguageOptionBean -> option.value.isNotBlank() && option.label.isNotBlank() }
                this.owner.languageOptions = filtered
                // A cached locale is used before resolving a new one.
                val loc = this.owner.cachedLocale ?: this.owner.resolveLocale()
                var value = loc.country
                // Locale tags are compared with '-' and '_' treated alike
                val match = filtered.find { option: SetupLanguageOptionBean ->
                    option.value.replace('-', '_').equals(value.replace('-', '_'), ignoreCase = true)
                } ?: filtered.firstOrNull()
                // With no exact match the first option is used; for example, country "zh_tw" picks
                // value "zh-TW", and an empty list leaves the country unchanged.
                if (match != null) {
                    value = match.value
                }
                this.owner.cachedLocale = loc.copy(country = value)
                this.owner.updateLanguageLabel()
                // A language dialog requested while the options were still loading is shown now.
                if (this.owner.pending) {
                    this.owner.showLanguageDialog()
                }
            }

            1 -> {
                this.owner.fetchedInput = false
                // A pending dialog request is dropped, and a toast is shown instead.
                if (this.owner.pending) {
                    this.owner.pending = false
                    AppUtils.showToast(this.owner.getFormattedString(2131886969))
                }
            }

            2 -> {
                val ok = arg as Boolean?
                if (this.owner.loadingShown) {
                    this.owner.loadingShown = false
                    helper.LoadingHelper.hide()
                    // On success the code inputs are emptied, focus returns to the first one and
                    // the countdown starts; on failure the resend button is enabled again.
                    if (ok!!) {
                        this.owner.codeFields.forEach { it.text?.clear() }
                        this.owner.codeFields.firstOrNull()?.requestFocus()
                        this.owner.updateSubmitButton()
                        this.owner.startCountdown()
                    } else {
                        this.owner.binding.btnResend.isEnabled = true
                    }
                }
            }

            3 -> {
                val result = arg as LoginBean?
                if (this.owner.submitting) {
                    this.owner.submitting = false
                    // The session is recorded with login method "email" and the entered address,
                    // and a null result throws here.
                    SessionManager.onLoginSuccess(result!!.token, result.userId, "email", result.language, result.mobile, this.owner.email)
                    SessionManager.sessionActive = true
                    // RESULT_OK reports the successful login to the launching screen before this
                    // one closes.
                    this.owner.setResult(RESULT_OK)
                    this.owner.finish()
                }
            }

            else -> {
                // Clearing the flag and refreshing the submit button lets a later result or retry
                // proceed.
                this.owner.submitting = false
                this.owner.updateSubmitButton()
            }
        }
    }
}
