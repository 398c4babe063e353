/*
 * Runs a sign-in screen where the user enters an email address or phone number and then logs in
 * with a verification code or a password; a Google token path is also available. createContentView
 * inflates the layout and builds the binding, which every later method reads, and initViews then
 * wires the listeners and restores remembered credentials. Clicks mostly go through onClick, which
 * validates the account and then either requests a code through requestCode and performLogin or
 * launches a login request on RecordViewModel through RequestLauncher. Results come back through
 * LiveData observers registered in initData. The fields loginMode, emailMode, phoneLoginDisabled
 * and loadingShown decide which inputs are shown and whether submit is enabled, so changing them
 * needs a follow-up call to updateLoginModeViews or refreshSubmitButton.
 */
package com.talvatro.tianju.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import auth.GoogleAccountToken
import androidx.activity.addCallback
import binding.ViewFinder
import helper.LoadingHelper
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.EmailLoginParam
import com.talvatro.tianju.network.param.GoogleLoginParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.ui.popup.RegisterLocaleDialog
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import common.AgreementState
import app.cover.DeviceIdCache
import app.cover.AppUtils
import app.cover.ColoredLinkSpan as ClickableColorSpan
import app.cover.AgreementLinkAction as LinkClickListener
import common.LinkTitles
import app.cover.RegistrationLocaleSelection
import app.cover.LoginManager as SessionManager
import androidx.activity.result.contract.ActivityResultContracts
import databinding.LoginLayoutBinding
import androidx.core.view.ViewCompat
import java.util.Arrays
import login.EditTextUtils
import app.ui.callbacks.WindowInsetsPaddingListener as InsetsPaddingListener
import app.ui.callbacks.LiveDataObserver
import login.LoginAction
import app.ui.callbacks.LoginActivityHandler
import app.ui.callbacks.LoginClickListener
import app.ui.callbacks.LoginEmailWatcher
import app.ui.callbacks.LoginResultListener
import app.ui.callbacks.ResendCountdownTimer
import app.ui.callbacks.ScreenFactory
import app.series.ui.LocaleOption as LanguageOption
import com.google.android.gms.common.GoogleApiAvailability
import request.RequestHelper as RequestLauncher
import androidx.activity.result.ActivityResultLauncher
import app.player.DispatchRunnable
import app.callbacks2.TokenLoginRequest as CodeLoginRequest
import app.callbacks2.RequestScope as DispatchMode
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.callbacks2.LoginRequestLambda as PasswordLoginRequest
import app.viewmodel.RecordViewModel
import app.viewmodel.RequestErrorHandler
import app.viewmodel.AuthCallback as ResponseCallback
import app.viewmodel.AuthCallback as ResultCallback
import app.api.ApiClient

/**
 * The activity is its own click listener, so most buttons share onClick. Back, language, password
 * toggle, Google, remember-password and register use separate LoginClickListener instances
 * instead.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only inside createContentView; onConfigurationChanged checks isInitialized because
     * it can be called before that assignment happens.
     */
    lateinit var binding: LoginLayoutBinding
    var agreementChecked = false
    /**
     * Set to true when a password login starts and back to false when a code login is submitted
     * from onClick.
     */
    var pendingCodeLogin = false
    /**
     * savedAccount, savedPassword and savedEmailMode keep a copy of the values sent in the last
     * password login.
     */
    var savedAccount: String = ""
    var savedPassword: String = ""
    var savedEmailMode = false
    var isPendingFlag = false
    /**
     * Makes sure loadLanguages is requested at most once for each activity instance.
     */
    var languageChecked = false
    var isKeyboardShown = false
    /**
     * When this is non-null, updateLanguageButton uses it in place of resolveDefaultLanguage.
     */
    var cachedLanguage: RegistrationLocaleSelection? = null
    var selectedLanguage: RegistrationLocaleSelection? = null
    var localeDialog: RegisterLocaleDialog? = null
    var localeOptionDialog: RegisterLocaleOptionDialog? = null
    /**
     * requestCode returns early while this is true, which stops a second tap from sending a
     * duplicate code request.
     */
    var loginInProgress = false
    /**
     * While true, refreshSubmitButton keeps submit disabled and onDestroy hides the loader.
     */
    var loadingShown = false
    var phoneLoginDisabled = false
    /**
     * Starts as true and initViews sets it to true again; the button that would switch account
     * modes is hidden there.
     */
    var emailMode = true
    var isLoginSwitchHidden = false
    var passwordVisible = false
    var googleSignInInProgress = false

    lateinit var agreementState: AgreementState
    var countDownTimer: ResendCountdownTimer? = null

    /**
     * The lazy values are created on first access and then cast: this one to RecordViewModel and
     * the next one to GlobalViewModel.
     */
    val viewModelLazy = lazy(ScreenFactory(2))
    val globalViewModelLazy = lazy(ScreenFactory(1))

    /**
     * refreshSubmitButton treats any value other than 2 as code mode, and onClick toggles this
     * field between 1 and 2.
     */
    var loginMode = 1 // 1 = verification code, 2 = password
    /**
     * Sent with SMS-code and code-login requests and also shown as the text of the country-code
     * button.
     */
    val countryCode = "+86"
    var countryCodeList: List<LocaleBean> = listOf()
    /**
     * Loaded from preferences in initViews (default true); when true, the saved account and
     * password are filled into the fields.
     */
    var rememberPassword = true
    @get:JvmName("loadedLanguageOptions")
    var languageOptions: List<SetupLanguageOptionBean> = listOf()

    /**
     * Both launchers are registered as property initializers, which happens before the activity
     * starts, as registerForActivityResult requires. LoginResultListener receives 0 or 1 to tell
     * them apart.
     */
    val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), LoginResultListener(this, 0))
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), LoginResultListener(this, 1))

    companion object {
        // Matches 6 to 15 ASCII digits with no plus sign or spaces. For example, an 11-digit
        // number passes and "12345" fails.
        @JvmField
        val PHONE_REGEX = Regex("^[0-9]{6,15}$")

        @JvmStatic
        fun startGoogleLogin(activity: LoginActivity, credential: GoogleAccountToken) {
            val viewModel = activity.getViewModel()
            val inviteCode = activity.intent.getStringExtra("extra_invite_code").trimToNull()
            val captchaParam = activity.intent.getStringExtra("extra_captcha_verify_param").trimToNull()
            val deviceId = DeviceIdCache.getDeviceId(activity).trimToNull()
            val clientId = credential.token
            val param = GoogleLoginParam(
                clientId,
                RecordViewModel.resolveInviteCode(viewModel, inviteCode),
                captchaParam,
                deviceId
            )
            RequestLauncher.launch(
                viewModel,
                { ApiClient.service().loginWithGoogle(param) },
                ResponseCallback(viewModel, 19),
                RequestErrorHandler.GOOGLE_LOGIN,
                DispatchMode.Global
            )
        }

        @JvmStatic
        fun showDelayedMessage(activity: LoginActivity, s: String) {
            // Posting to the decor view runs the DispatchRunnable on the main thread 300 ms later
            // instead of right away.
            activity.window.decorView.postDelayed(DispatchRunnable(18, activity, s), 300L)
        }

        @JvmStatic
        fun getLanguageName(s: String): String = when (AppUtils.normalizeLocale(s)) {
            "zh_TW" -> "繁體中文"
            "en_US" -> "English"
            "ja_JP" -> "日本語"
            "ko_KR" -> "한국어"
            "pt_BR" -> "Português"
            "es_ES" -> "Español"
            "fr_FR" -> "Français"
            "id_ID" -> "Bahasa Indonesia"
            "th_TH" -> "ไทย"
            "vi_VN" -> "Tiếng Việt"
            else -> "简体中文"
        }

        @JvmStatic
        fun getLanguageOptions(): List<LanguageOption> = listOf(
            LanguageOption("en_US", "English"),
            LanguageOption("zh_TW", "繁體中文"),
            LanguageOption("ja_JP", "日本語"),
            LanguageOption("ko_KR", "한국어"),
            LanguageOption("pt_BR", "Português"),
            LanguageOption("es_ES", "Español"),
            LanguageOption("fr_FR", "Français"),
            LanguageOption("id_ID", "Bahasa Indonesia"),
            LanguageOption("th_TH", "ไทย"),
            LanguageOption("vi_VN", "Tiếng Việt")
        )

        @JvmStatic
        fun String?.trimToNull(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

        @JvmStatic
        fun isSameLocale(s: String, s1: String): Boolean =
            s.replace('-', '_').equals(s1.replace('-', '_'), ignoreCase = true)
    }

    override fun needsLanguageCheck(): Boolean = false

    /** Closes an open locale picker; false when none is open. */
    fun dismissActivePopup(): Boolean {
        // The option dialog is checked first, so if both dialogs are showing, each call dismisses
        // only one of them.
        val popup = localeOptionDialog?.takeIf { it.isShow() } ?: localeDialog?.takeIf { it.isShow() }
            ?: return false
        popup.dismiss()
        return true
    }

    /**
     * The sign-in path for devices where the credential request can't run. The older Play
     * services sign-in is not part of this build, so it says that Google sign-in failed.
     */
    fun startLegacyGoogleSignIn() {
        AppUtils.showToast(getLocalizedString(R.string.com_google_signin_error))
    }

    fun updateThirdPartyLoginVisibility() {
        // Only an availability result of 0 shows the Google row. The label, divider and button
        // group are always toggled together.
        val b = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE)
        val visible = b == 0
        binding.tvOtherLogin.visibility = if (visible) View.VISIBLE else View.GONE
        binding.loginDividerRow.visibility = if (visible) View.VISIBLE else View.GONE
        binding.googleLoginGroup.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun updateLoginModeViews() {
        // True in code mode (loginMode 1) for both email and phone accounts, despite the name.
        val phoneMode = loginMode == 1
        if (phoneMode) {
            binding.clPassword.visibility = View.GONE
            // Email accounts first request a code; the code inputs appear only otherwise.
            val showCode = !(emailMode && !phoneLoginDisabled)
            binding.clPwdInput.visibility = if (showCode) View.VISIBLE else View.GONE
            binding.llCode.visibility = if (showCode) View.VISIBLE else View.GONE
            // Remembering the password only applies to password mode, so the row is hidden in code
            // mode.
            binding.llRememberPassword.visibility = View.GONE
            binding.tvLoginModeSwitch.text = getLocalizedString(2131887091)
            binding.btnForget.visibility = View.GONE
            binding.clLoginActions.visibility = if (showCode) View.VISIBLE else View.GONE
            // The label follows the same condition as showCode, reversed: an email account in code
            // mode gets the request-code label.
            binding.btnLogin.text = getLocalizedString(if (emailMode && !phoneLoginDisabled) 2131886715 else 2131886742)
        } else {
            binding.clPwdInput.visibility = View.VISIBLE
            binding.clPassword.visibility = View.VISIBLE
            binding.llCode.visibility = View.GONE
            binding.llRememberPassword.visibility = View.VISIBLE
            binding.tvLoginModeSwitch.text = getLocalizedString(2131886702)
            binding.btnForget.visibility = View.VISIBLE
            binding.clLoginActions.visibility = View.VISIBLE
            binding.btnLogin.text = getLocalizedString(2131886742)
        }
        // The visibility changes above change which input controls the button, so its state is
        // recomputed here.
        refreshSubmitButton()
    }

    fun showLoading() {
        // Both flags are set together: loginInProgress blocks repeat requests, and loadingShown
        // keeps submit disabled while the loader is visible.
        loginInProgress = true
        loadingShown = true
        binding.btnGetCode.isEnabled = false
        refreshSubmitButton()
        LoadingHelper.show(this)
    }

    fun refreshSubmitButton() {
        val s = getPhoneInput()
        val hasAgreement = this::agreementState.isInitialized
        // This is true when submit means "send an email code". In that case no second input is
        // needed, and even an empty account leaves the button enabled; onClick's validation
        // catches that case.
        val emailOk = emailMode && loginMode == 1 && !phoneLoginDisabled
        val inputOk = when (loginMode) {
            2 -> (binding.etPwd as EditText).text.isNotEmpty()
            else -> if (emailOk) true else (binding.etVerificationCode as EditText).text.isNotEmpty()
        }
        // Example in phone code mode: an account of "13800138000" with an empty code keeps the
        // button disabled, and typing any code enables it. An uninitialized agreementState always
        // disables it.
        binding.btnLogin.isEnabled = hasAgreement && !loadingShown && (emailOk || (s.isNotEmpty() && inputOk))
        // The fill colour follows isEnabled, so this must run after the enabled state is set on
        // the line above.
        binding.btnLogin.setSolid(
            ContextCompat.getColor(
                this,
                if (binding.btnLogin.isEnabled) 2131034770 else 2131034764
            )
        )
        binding.btnLogin.setTextColor(ContextCompat.getColor(this,
            if (binding.btnLogin.isEnabled) 2131035882 else 2131035882
        ))
    }

    /**
     * When returnToHomeIfRequested takes over, the activity finishes without setting RESULT_OK.
     */
    fun finishWithResult() {
        if (returnToHomeIfRequested()) return
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Finds the language option that matches the current language, or falls back to the first
     * option. If the option list is empty or has no value, the current language is kept. For
     * example, a current "zh-TW" with a "zh_TW" option becomes "zh_TW". The second part is the
     * normalized app locale.
     */
    fun resolveDefaultLanguage(): RegistrationLocaleSelection {
        var s = AppUtils.currentLanguage(this)
        val bean = languageOptions.firstOrNull { isSameLocale(it.value, s) } ?: languageOptions.firstOrNull()
        if (bean != null) {
            val value = bean.value
            if (value != null) {
                s = value
            }
        }
        val s1 = AppUtils.normalizeLocale(AppUtils.appLocale(this))
        return RegistrationLocaleSelection(s, s1)
    }

    /**
     * The lateinit read is the whole check: an unset field throws
     * UninitializedPropertyAccessException, and otherwise the result is true.
     */
    fun checkAgreement(): Boolean {
        // Fails when the agreement text has not been set up yet.
        agreementState
        return true
    }

    /**
     * Code actions show the loader and then call the view model. The password action records the
     * submitted values and launches a request whose success goes to callback 20 and whose failures
     * go to PASSWORD_LOGIN. Any other action is ignored.
     */
    fun performLogin(s: String, action: LoginAction, s1: String) {
        when (action) {
            LoginAction.GET_SMS_CODE -> {
                showLoading()
                // Only the SMS request carries the fixed country code; the email request below
                // takes the raw address.
                getViewModel().sendSmsCode(
                    LoginParam(
                        mobile = s,
                        countryCode = countryCode
                    ),
                    null
                )
            }
            LoginAction.GET_EMAIL_CODE -> {
                showLoading()
                getViewModel().sendEmailCode(
                    EmailCodeParam(s, null, null),
                    null
                )
            }
            LoginAction.PASSWORD_LOGIN -> {
                // This path does not call showLoading, so the submit button's state is left
                // unchanged here.
                pendingCodeLogin = true
                savedAccount = s
                savedPassword = s1
                savedEmailMode = emailMode
                val viewModel = getViewModel()
                val param = LoginParam(
                    username = s,
                    password = s1
                )
                RequestLauncher.launch(
                    viewModel,
                    PasswordLoginRequest(param),
                    ResponseCallback(viewModel, 20),
                    RequestErrorHandler.PASSWORD_LOGIN,
                    DispatchMode.Global
                )
            }
            else -> Unit
        }
    }

    fun getPhoneInput(): String {
        // In email mode this field holds the email address, so the result is not always a phone
        // number.
        return EditTextUtils.textOf(binding.etPhone as EditText)
    }

    /**
     * The first call creates the view model through the lazy, and later calls return the same
     * instance.
     */
    fun getViewModel(): RecordViewModel = viewModelLazy.value as RecordViewModel

    fun requestCode(s: String, action: LoginAction) {
        // A second tap while a request is in flight returns here. performLogin's showLoading sets
        // the same flag again.
        if (loginInProgress) return
        loginInProgress = true
        binding.btnGetCode.isEnabled = false
        refreshSubmitButton()
        performLogin(s, action, "")
    }

    /**
     * The recommend extra is checked before the episode extra. Each one opens IndexActivity with
     * the matching open-extra, and with neither extra present the method returns false so the
     * caller handles finishing.
     */
    fun returnToHomeIfRequested(): Boolean {
        val intent: Intent
        if (getIntent().getBooleanExtra("extra_return_home_recommend", false)) {
            intent = Intent(this, IndexActivity::class.java)
            intent.putExtra("extra_open_home_recommend", true)
            intent.addFlags(67108864 or 536870912)
        } else {
            if (!getIntent().getBooleanExtra("extra_return_home_episode", false)) {
                return false
            }
            intent = Intent(this, IndexActivity::class.java)
            intent.putExtra("extra_open_home_episode", true)
            intent.addFlags(67108864 or 536870912)
        }
        startActivity(intent)
        finish()
        return true
    }

    /**
     * Takes a Context so onConfigurationChanged can pass one already localized. The link text is
     * the decorated first title, then the plain separator, then the decorated second title.
     */
    fun setupAgreementText(context: Context) {
        binding.tvAgreementNotice.text = context.getString(2131886695)
        val string = context.getString(2131886699)
        val s = LinkTitles.decorate(string)
        val string1 = context.getString(2131886692)
        val string2 = context.getString(2131886697)
        val s1 = s + string1 + LinkTitles.decorate(string2)
        val spannableString = SpannableString(s1)
        val color = ContextCompat.getColor(context, 2131034770)
        val length = s.length
        // Example: if the decorated first title is 6 characters and the separator is 3, with 15
        // characters in total, the first span covers 0 to 6 and the second covers 9 to 15.
        spannableString.setSpan(ClickableColorSpan(LinkClickListener(this, 2), color), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val i2 = string1.length + length
        spannableString.setSpan(ClickableColorSpan(LinkClickListener(this, 3), color), i2, s1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvAgreementLinks.text = spannableString
        // Without LinkMovementMethod, taps on the clickable spans are not passed to their
        // listeners.
        binding.tvAgreementLinks.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgreementLinks.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        // Set last, after the spans exist; until this line runs, refreshSubmitButton keeps submit
        // disabled and checkAgreement throws.
        agreementState = AgreementState.DEFAULT
    }

    /**
     * Strings come from a context set to the app locale, not the activity's resources, so the text
     * follows the in-app language choice.
     */
    fun getLocalizedString(id: Int, vararg os: Any): String {
        val string = AppUtils.localizedContext(this, AppUtils.appLocale(this))
            .getString(id, *Arrays.copyOf(os, os.size))
        return string
    }

    fun updateLanguageButton() {
        // When the language is locked the button is hidden, but its label is still refreshed
        // below.
        binding.btnLanguage.visibility = if (AppUtils.isLanguageLocked()) View.GONE else View.VISIBLE
        val c = cachedLanguage ?: resolveDefaultLanguage()
        binding.tvLanguage.text = getLanguageName(c.language)
        // The content description copies the visible label so screen readers announce the same
        // language name.
        binding.btnLanguage.contentDescription = binding.tvLanguage.text
    }

    /**
     * Returns the account or null, and shows a toast whenever it returns null. The empty check
     * comes first, then the format check for the current mode. For example, "abc" fails in email
     * mode and "123" fails PHONE_REGEX in phone mode.
     */
    fun validateAccountInput(): String? {
        val s = getPhoneInput()
        val length = s.length
        val string: String
        when {
            length == 0 -> string = getLocalizedString(if (emailMode) 2131887002 else 2131887005)
            emailMode && !Patterns.EMAIL_ADDRESS.matcher(s).matches() -> string = getLocalizedString(2131887003)
            emailMode -> return s
            !PHONE_REGEX.matches(s) -> string = getLocalizedString(2131887005)
            else -> return s
        }
        AppUtils.showToast(string)
        return null
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        val id = view.id
        // The country-code button's id skips every branch and is only tracked.
        if (id != 2131296413) {
            if (id == 2131296390) {
                if (!returnToHomeIfRequested()) finish()
            } else if (id != 2131297728) {
                // The account-mode switch does nothing but record the click.
                if (id == 2131296428) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                if (id == 2131296402) {
                    val s = validateAccountInput()
                    if (s == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }
                    requestCode(s, if (emailMode) LoginAction.GET_EMAIL_CODE else LoginAction.GET_SMS_CODE)
                } else if (id == 2131296407) {
                    // Throws if setupAgreementText has not run; the boolean result is not used.
                    checkAgreement()
                    val s = validateAccountInput()
                    if (s == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }
                    val s1 = EditTextUtils.textOf(binding.etPwd as EditText)
                    val s2 = EditTextUtils.textOf(binding.etVerificationCode as EditText)
                    val string: String
                    if (loginMode == 2) {
                        if (s1 == "") {
                            string = getLocalizedString(2131887004)
                            AppUtils.showToast(string)
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                            return
                        }
                        performLogin(s, LoginAction.PASSWORD_LOGIN, s1)
                    } else {
                        // With an email account in code mode, submitting sends the code instead of
                        // logging in, following the same guarded path as the get-code button.
                        if (emailMode && !phoneLoginDisabled) {
                            requestCode(s, LoginAction.GET_EMAIL_CODE)
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                            return
                        }
                        pendingCodeLogin = false
                        if (s2 == "") {
                            string = getLocalizedString(2131887001)
                            AppUtils.showToast(string)
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                            return
                        }
                        // Email login sends its success and failure to callbacks 8 and 9. Phone
                        // login uses CodeLoginRequest with the fixed country code and the
                        // CODE_LOGIN error handler.
                        if (emailMode) {
                            val viewModel = getViewModel()
                            val param = EmailLoginParam(s, s2)
                            RequestLauncher.launch(
                                viewModel,
                                { ApiClient.service().emailLogin(param) },
                                ResponseCallback(viewModel, 8),
                                ResponseCallback(viewModel, 9),
                                DispatchMode.Global
                            )
                        } else {
                            val viewModel = getViewModel()
                            val param = LoginParam(
                                mobile = s,
                                smsCode = s2,
                                countryCode = countryCode
                            )
                            RequestLauncher.launch(
                                viewModel,
                                CodeLoginRequest(param),
                                ResultCallback(viewModel, 7),
                                RequestErrorHandler.CODE_LOGIN,
                                DispatchMode.Global
                            )
                        }
                    }
                } else if (id == 2131296394) {
                    // updateLoginModeViews changes which inputs are shown and then recomputes the
                    // submit state.
                    loginMode = if (loginMode == 1) 2 else 1
                    updateLoginModeViews()
                } else if (id == 2131296401) {
                    // The current account mode is passed along so the next screen can match it.
                    startActivity(
                        Intent(this, ForgetPasswordActivity::class.java)
                            .putExtra("email_mode", emailMode)
                    )
                }
            } else if (!returnToHomeIfRequested()) {
                // This is the exit button's branch; it behaves the same as the back branch above.
                finish()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Rereads every visible string through the app-locale context. Rebuilding the agreement text
     * also assigns agreementState again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!this::binding.isInitialized) return
        val context = AppUtils.localizedContext(this, AppUtils.appLocale(this))
        binding.tvTitle.text = context.getString(2131886714)
        binding.tvSubtitle.text = context.getString(2131886729)
        // The account label and hint use the same emailMode choice as initViews, so both stay in
        // step after a locale change.
        binding.tvAccountLabel.text = context.getString(if (emailMode) 2131886712 else 2131887005)
        (binding.etPhone as EditText).hint = context.getString(if (emailMode) 2131886713 else 2131887005)
        (binding.etPwd as EditText).hint = context.getString(2131887004)
        (binding.etVerificationCode as EditText).hint = context.getString(2131887001)
        binding.tvOtherLogin.text = context.getString(2131886726)
        binding.tvRegisterHint.text = context.getString(2131886705)
        (binding.btnExit as SuperTextView).text = context.getString(2131886703)
        (binding.tvFooter as TextView).text = context.getString(2131886732)
        binding.tvLoginModeSwitch.text = context.getString(if (loginMode == 1) 2131887091 else 2131886702)
        binding.btnForget.text = context.getString(2131886628)
        binding.btnSwitchAccountMode.text = context.getString(if (emailMode) 2131886746 else 2131886744)
        binding.btnLogin.text = context.getString(
            if (loginMode == 1 && emailMode && !phoneLoginDisabled) 2131886715
            else 2131886742
        )
        // While isLoginSwitchHidden is true, the get-code label is left as it is rather than
        // reset.
        if (!isLoginSwitchHidden) {
            binding.btnGetCode.text = context.getString(2131886629)
        }
        setupAgreementText(context)
        updateLanguageButton()
        updateThirdPartyLoginVisibility()
    }

    /**
     * Dialogs are dismissed and the loader is hidden before super.onDestroy. The countdown is
     * cancelled after it, and sessionFlag is cleared only when SessionManager reports no session.
     */
    override fun onDestroy() {
        localeOptionDialog?.dismiss()
        localeDialog?.dismiss()
        if (loadingShown) {
            LoadingHelper.hide()
        }
        super.onDestroy()
        countDownTimer?.cancel()
        if (!SessionManager.hasSession()) {
            SessionManager.sessionFlag = false
        }
    }

    override fun initData() {
        // Every observer is bound to this activity's lifecycle. The number passed to
        // LoginActivityHandler picks which of the six handlers processes each stream.
        bindViewModels(getViewModel())
        (globalViewModelLazy.value as GlobalViewModel).configData.observe(this, LiveDataObserver(2, LoginActivityHandler(this, 0)))
        (globalViewModelLazy.value as GlobalViewModel).languageData.observe(this, LiveDataObserver(2, LoginActivityHandler(this, 1)))
        (globalViewModelLazy.value as GlobalViewModel).regionData.observe(this, LiveDataObserver(2, LoginActivityHandler(this, 2)))
        getViewModel().loginResult.observe(this, LiveDataObserver(2, LoginActivityHandler(this, 3)))
        getViewModel().codeResult.observe(this, LiveDataObserver(2, LoginActivityHandler(this, 4)))
        getViewModel().errorEvent.observe(this, LiveDataObserver(2, LoginActivityHandler(this, 5)))
    }

    /**
     * Applies the dark-mode style before inflation so the inflated views pick it up.
     */
    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131493168, null, false)
        // id always holds the view that was looked up last, so when a lookup returns null and
        // leaves the run block, the error below names the first missing view. Views that are
        // looked up but not stored are still required.
        var id = 2131296390
        // Every required view must be present; otherwise the missing id is reported below.
        run {
            val llBack = ViewFinder.findById(view, id) as LinearLayout? ?: return@run
            id = 2131296394
            val tvLoginModeSwitch = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131296401
            val btnForget = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131296402
            val btnGetCode = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131296405
            val btnLanguage = ViewFinder.findById(view, id) as LinearLayout? ?: return@run
            id = 2131296407
            val btnLogin = ViewFinder.findById(view, id) as SuperTextView? ?: return@run
            id = 2131296413
            val btnPhoneCountryCode = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131296428
            val btnSwitchAccountMode = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131296483
            ViewFinder.findById(view, id) as LinearLayout? ?: return@run
            id = 2131296486
            val clLoginActions = ViewFinder.findById(view, id) as ConstraintLayout? ?: return@run
            id = 2131296488
            val clPassword = ViewFinder.findById(view, id) as ConstraintLayout? ?: return@run
            id = 2131296489
            ViewFinder.findById(view, id) as ConstraintLayout? ?: return@run
            id = 2131296491
            val clPwdInput = ViewFinder.findById(view, id) as ConstraintLayout? ?: return@run
            // The root must be a ConstraintLayout; any other root type fails this cast.
            val root = view as ConstraintLayout
            id = 2131296615
            val etPhone = ViewFinder.findById(view, id) as EditText? ?: return@run
            id = 2131296617
            val etPwd = ViewFinder.findById(view, id) as EditText? ?: return@run
            id = 2131296623
            val etVerificationCode = ViewFinder.findById(view, id) as EditText? ?: return@run
            id = 2131296687
            val googleLoginGroup = ViewFinder.findById(view, id) as ConstraintLayout? ?: return@run
            id = 2131296752
            ViewFinder.findById(view, id) as ImageView? ?: return@run
            id = 2131296786
            val ivEmailIcon = ViewFinder.findById(view, id) as ImageView? ?: return@run
            id = 2131296798
            ViewFinder.findById(view, id) as ImageView? ?: return@run
            id = 2131296849
            val ivRememberPassword = ViewFinder.findById(view, id) as ImageView? ?: return@run
            id = 2131296885
            val ivToggle = ViewFinder.findById(view, id) as ImageView? ?: return@run
            id = 2131296929
            val llCode = ViewFinder.findById(view, id) as LinearLayout? ?: return@run
            id = 2131296950
            ViewFinder.findById(view, id) as LinearLayout? ?: return@run
            id = 2131296955
            val llRememberPassword = ViewFinder.findById(view, id) as LinearLayout? ?: return@run
            id = 2131296977
            val loginDividerRow = ViewFinder.findById(view, id) as LinearLayout? ?: return@run
            id = 2131297320
            ViewFinder.findById(view, id) as ScrollView? ?: return@run
            id = 2131297541
            ViewFinder.findById(view, id) as ConstraintLayout? ?: return@run
            id = 2131297566
            val tvAgreementLinks = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131297567
            val tvAgreementNotice = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131297573
            ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131297652
            val tvAccountLabel = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131297660
            val tvSubtitle = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131297661
            val tvTitle = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131297694
            val tvRegisterHint = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131297709
            val tvLanguage = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131297728
            val btnExit = ViewFinder.findById(view, id) as SuperTextView? ?: return@run
            id = 2131297747
            val tvOtherLogin = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131297748
            ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131297779
            val btnRegister = ViewFinder.findById(view, id) as SuperTextView? ?: return@run
            id = 2131297781
            val tvFooter = ViewFinder.findById(view, id) as TextView? ?: return@run
            id = 2131297865
            ViewFinder.findById(view, id) as TextView? ?: return@run
            val layoutBinding = LoginLayoutBinding(
                root, llBack, tvLoginModeSwitch, btnForget,
                btnGetCode, btnLanguage, btnLogin, btnPhoneCountryCode, btnSwitchAccountMode,
                clLoginActions, clPassword, clPwdInput, etPhone, etPwd,
                etVerificationCode, googleLoginGroup, ivEmailIcon, ivRememberPassword, ivToggle,
                llCode, llRememberPassword, loginDividerRow, tvAgreementLinks,
                tvAgreementNotice, tvAccountLabel, tvSubtitle, tvTitle, tvRegisterHint,
                tvLanguage, btnExit, tvOtherLogin, btnRegister, tvFooter
            )
            binding = layoutBinding
            return root
        }
        // getResourceName yields the full "package:type/entry" name, which makes the missing view
        // easy to find in the layout.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The root's original padding is captured before the insets listener is attached, so the
     * system insets can be added on top of it. requestApplyInsets triggers the first pass straight
     * away.
     */
    override fun initViews() {
        setLightStatusBars(true)
        val root = binding.root
        val paddingLeft = root.paddingLeft
        val paddingTop = root.paddingTop
        val paddingRight = root.paddingRight
        val paddingBottom = root.paddingBottom
        val insetsListener = InsetsPaddingListener(paddingLeft, paddingTop, paddingRight, paddingBottom, 1)
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener)
        ViewCompat.requestApplyInsets(root)

        emailMode = true
        // The stored account and password are restored only when remembering is enabled, which is
        // also the default.
        rememberPassword = AppUtils.getBooleanPref("login_remember_password_enabled", true)
        if (rememberPassword) {
            (binding.etPhone as EditText).setText(AppUtils.getStringPref("login_remember_account"))
            (binding.etPwd as EditText).setText(AppUtils.getStringPref("login_remember_password"))
        }

        // Back presses go to handler 6 through the dispatcher rather than an overridden
        // onBackPressed.
        onBackPressedDispatcher.addCallback(this, onBackPressed = LoginActivityHandler(this, 6))

        binding.btnGetCode.setOnClickListener(this)
        binding.llBack.setOnClickListener(LoginClickListener(this, 0))
        binding.btnLanguage.setOnClickListener(LoginClickListener(this, 1))
        binding.btnLogin.setOnClickListener(this)
        binding.tvLoginModeSwitch.setOnClickListener(this)
        binding.btnPhoneCountryCode.setOnClickListener(this)
        binding.btnSwitchAccountMode.setOnClickListener(this)
        binding.btnForget.setOnClickListener(this)
        binding.btnExit.setOnClickListener(this)
        binding.ivToggle.setOnClickListener(LoginClickListener(this, 2))
        binding.googleLoginGroup.setOnClickListener(LoginClickListener(this, 3))
        binding.llRememberPassword.setOnClickListener(LoginClickListener(this, 4))
        (binding.btnRegister as SuperTextView).setText(2131886730)
        binding.btnRegister.setOnClickListener(LoginClickListener(this, 5))
        setupAgreementText(this)
        binding.btnPhoneCountryCode.text = countryCode
        updateLanguageButton()

        // The account field is placed after the email icon or the country-code button. Dropping
        // startToStart leaves the startToEnd link alone to position it.
        emailMode = true
        val layoutParams = (binding.etPhone as EditText).layoutParams
        val params = layoutParams as ConstraintLayout.LayoutParams
        binding.ivEmailIcon.visibility = if (emailMode) View.VISIBLE else View.GONE
        binding.btnPhoneCountryCode.visibility = if (!emailMode) View.VISIBLE else View.GONE
        binding.btnSwitchAccountMode.visibility = View.GONE
        (binding.etPhone as EditText).inputType = if (emailMode) 33 else 3
        (binding.etPhone as EditText).hint = getLocalizedString(if (emailMode) 2131886713 else 2131887005)
        binding.tvAccountLabel.text = getLocalizedString(if (emailMode) 2131886712 else 2131887005)
        binding.btnSwitchAccountMode.text = getLocalizedString(if (emailMode) 2131886746 else 2131886744)
        binding.btnForget.text = getLocalizedString(2131886628)
        params.startToStart = -1
        params.startToEnd = (if (emailMode) binding.ivEmailIcon else binding.btnPhoneCountryCode).id
        params.setMarginStart(resources.getDimensionPixelSize(2131099798))
        (binding.etPhone as EditText).layoutParams = params

        // updateLoginModeViews also calls refreshSubmitButton, and it is called again after the
        // view-model requests are issued.
        refreshSubmitButton()
        updateLoginModeViews()
        binding.ivRememberPassword.setImageResource(if (rememberPassword) 2131689622 else 2131689623)
        updateThirdPartyLoginVisibility()

        val globalViewModel = globalViewModelLazy.value as GlobalViewModel
        // The config is requested on every creation. Languages are requested only when the
        // language is not locked, and only once per instance.
        globalViewModel.loadConfig()
        if (!AppUtils.isLanguageLocked() && !languageChecked) {
            languageChecked = true
            globalViewModel.loadLanguages()
        }
        // The text watchers are added after this point, so filling in the remembered credentials
        // earlier does not trigger them.
        refreshSubmitButton()

        (binding.etPhone as EditText).addTextChangedListener(LoginEmailWatcher(this, 0))
        (binding.etPwd as EditText).addTextChangedListener(LoginEmailWatcher(this, 1))
        (binding.etVerificationCode as EditText).addTextChangedListener(LoginEmailWatcher(this, 2))
    }
}
