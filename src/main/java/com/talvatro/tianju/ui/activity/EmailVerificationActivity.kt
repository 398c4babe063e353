/*
 * Runs the screen where a user types a six-digit code sent to an email address and signs in with
 * it. createContentView builds the binding by hand, and initViews reads it: it takes the email
 * from the intent, wires the buttons and the per-digit fields, and starts a 60-second resend
 * countdown. initData hooks view-model results to EmailVerificationCallback instances, each told
 * apart by an index. submit joins the digits into an EmailLoginParam and launches the login
 * request. A language picker is offered only to non-guests, and configuration changes reload every
 * visible string through a context localized to the current locale.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.callbacks.LanguageSelectCallback
import helper.LoadingHelper
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.network.param.EmailLoginParam
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import app.ui.callbacks.CodeFieldKeyListener
import app.ui.callbacks.EmailVerificationCallback
import app.ui.callbacks.EmailVerificationClickListener
import app.ui.callbacks.WindowInsetsPaddingListener as InsetsPaddingListener
import app.ui.callbacks.OtpDigitWatcher
import app.ui.callbacks.ResendCountdownTimer
import app.series.ui.LocaleOption as LanguageOption
import layouts.ActivityEmailVerificationBinding
import app.ui.callbacks.LiveDataObserver as ObserverWrapper
import com.lxj.xpopup.core.PopupInfo
import request.RequestHelper
import app.cover.AppUtils
import app.cover.RegistrationLocaleSelection
import androidx.core.view.ViewCompat
import app.viewmodel.DispatchMode
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.viewmodel.AuthCallback as LoginErrorCallback
import app.api.ApiClient
import app.viewmodel.RecordViewModel
import binding.ViewFinder as ViewLookup

class EmailVerificationActivity : BaseActivity() {

    /**
     * Assigned only in createContentView; onConfigurationChanged checks isInitialized before
     * touching it, because it can run before the binding exists.
     */
    lateinit var binding: ActivityEmailVerificationBinding
    /**
     * Created on first access. initData binds it and observes loginResult, codeResult and
     * loginError on it, and submit sends the login request through it.
     */
    val viewModel: RecordViewModel by lazy { RecordViewModel() }
    /**
     * Supplies setupOptions and setupState; initViews asks it to load options at most once, and
     * only for non-guests.
     */
    val gameViewModel: GlobalViewModel by lazy { GlobalViewModel() }
    /**
     * Trimmed value of the "email" intent extra; a missing or blank extra makes initViews finish
     * the activity.
     */
    var email = ""
    /**
     * Set to 60 by startCountdown and shown in the resend label; onConfigurationChanged reuses it
     * while timerRunning is true.
     */
    var countdownSeconds = 0
    /**
     * startCountdown cancels any previous timer before replacing it, so two countdowns never run
     * at once; onDestroy cancels it too.
     */
    var countDownTimer: ResendCountdownTimer? = null
    /**
     * The six digit fields in on-screen order; its size, 6, is the code length that submit and
     * updateSubmitButton require.
     */
    lateinit var codeFields: List<EditText>
    var timerRunning = false
    var loadingShown = false
    /**
     * Set by submit before the request starts; while it is true, submit returns at once and the
     * submit button stays disabled.
     */
    var submitting = false
    /**
     * Guards loadSetupOptions so one activity instance requests setup options at most once.
     */
    var fetchedInput = false
    var pending = false
    /**
     * Read by resolveLocale; when it is empty, the stored locale setting is used as the selected
     * value.
     */
    var languageOptions: List<SetupLanguageOptionBean> = emptyList()
    /**
     * Filled the first time the language dialog opens; from then on updateLanguageLabel and later
     * dialogs reuse it instead of resolving again.
     */
    var cachedLocale: RegistrationLocaleSelection? = null
    /**
     * Kept so showLanguageDialog can check the current dialog before building a new one, and so
     * onDestroy can reach it.
     */
    var languageDialog: RegisterLocaleOptionDialog? = null

    /**
     * missingId is updated before each lookup, so when a lookup fails, break@bind leaves the loop
     * holding the first absent id. For example, if tvEmail is absent, missingId is 2131297651 and
     * the exception names that resource.
     */
    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492927, null, false)
        // Id of the first required child view that could not be found
        var missingId = 2131296390
        // A do-while(false) gives break@bind a block to leave; the success path returns from
        // inside it, so only a failed lookup reaches the throw.
        bind@ do {
            val btnBack = ViewLookup.findChildViewById<LinearLayout>(view, 2131296390) ?: break@bind
            missingId = 2131296392
            val btnChangeEmail = ViewLookup.findChildViewById<TextView>(view, 2131296392) ?: break@bind
            missingId = 2131296405
            val btnLanguage = ViewLookup.findChildViewById<LinearLayout>(view, 2131296405) ?: break@bind
            missingId = 2131296421
            val btnResend = ViewLookup.findChildViewById<TextView>(view, 2131296421) ?: break@bind
            missingId = 2131296430
            val btnSubmit = ViewLookup.findChildViewById<SuperTextView>(view, 2131296430) ?: break@bind
            missingId = 2131296504
            // This view is only checked for presence and is not passed to the binding.
            ViewLookup.findChildViewById<LinearLayout>(view, 2131296504) ?: break@bind
            missingId = 2131296598
            val etCode1 = ViewLookup.findChildViewById<EditText>(view, 2131296598) ?: break@bind
            missingId = 2131296599
            val etCode2 = ViewLookup.findChildViewById<EditText>(view, 2131296599) ?: break@bind
            missingId = 2131296600
            val etCode3 = ViewLookup.findChildViewById<EditText>(view, 2131296600) ?: break@bind
            missingId = 2131296601
            val etCode4 = ViewLookup.findChildViewById<EditText>(view, 2131296601) ?: break@bind
            missingId = 2131296602
            val etCode5 = ViewLookup.findChildViewById<EditText>(view, 2131296602) ?: break@bind
            missingId = 2131296603
            val etCode6 = ViewLookup.findChildViewById<EditText>(view, 2131296603) ?: break@bind
            missingId = 2131296675
            ViewLookup.findChildViewById<LinearLayout>(view, 2131296675) ?: break@bind
            // The inflated root is cast and passed twice to the binding constructor, once as the
            // root and once as rootLayout.
            val rootLayout = view as ConstraintLayout
            missingId = 2131297318
            ViewLookup.findChildViewById<ScrollView>(view, 2131297318) ?: break@bind
            missingId = 2131297541
            ViewLookup.findChildViewById<ConstraintLayout>(view, 2131297541) ?: break@bind
            missingId = 2131297581
            val tvCodeTip = ViewLookup.findChildViewById<TextView>(view, 2131297581) ?: break@bind
            missingId = 2131297651
            val tvEmail = ViewLookup.findChildViewById<TextView>(view, 2131297651) ?: break@bind
            missingId = 2131297697
            val tvHint = ViewLookup.findChildViewById<TextView>(view, 2131297697) ?: break@bind
            missingId = 2131297709
            val tvLanguage = ViewLookup.findChildViewById<TextView>(view, 2131297709) ?: break@bind
            missingId = 2131297845
            val tvSubtitle = ViewLookup.findChildViewById<TextView>(view, 2131297845) ?: break@bind
            missingId = 2131297866
            val tvTitle = ViewLookup.findChildViewById<TextView>(view, 2131297866) ?: break@bind
            binding = ActivityEmailVerificationBinding(
                rootLayout, btnBack, btnChangeEmail, btnLanguage, btnResend, btnSubmit,
                etCode1, etCode2, etCode3, etCode4, etCode5, etCode6, rootLayout,
                tvCodeTip, tvEmail, tvHint, tvLanguage, tvSubtitle, tvTitle,
            )
            return rootLayout
        } while (false)
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Formats the string against a context localized to the current app locale, so texts follow
     * the app's language choice. For example, index 0 formats with 1 for the first field's
     * description.
     */
    fun getFormattedString(resId: Int, vararg args: Any?): String {
        return AppUtils.localizedContext(this, AppUtils.getCurrentLocale(this)).getString(resId, *args)
    }

    /**
     * Each observer wraps EmailVerificationCallback with its own index, 0 to 4, which is how one
     * callback class tells the five sources apart.
     */
    override fun initData() {
        bindViewModels(viewModel)
        gameViewModel.setupOptions.observe(this, ObserverWrapper(22, EmailVerificationCallback(this, 0)))
        gameViewModel.setupState.observe(this, ObserverWrapper(22, EmailVerificationCallback(this, 1)))
        viewModel.loginResult.observe(this, ObserverWrapper(22, EmailVerificationCallback(this, 2)))
        viewModel.codeResult.observe(this, ObserverWrapper(22, EmailVerificationCallback(this, 3)))
        viewModel.loginError.observe(this, ObserverWrapper(22, EmailVerificationCallback(this, 4)))
    }

    override fun initViews() {
        setLightStatusBars(true)
        // Records the root's current padding in the listener before installing it;
        // requestApplyInsets then asks for insets to be dispatched now instead of waiting for the
        // next layout.
        val verificationContentPadding = binding.rootLayout.run { InsetsPaddingListener(paddingLeft, paddingTop, paddingRight, paddingBottom, 0) }
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout, verificationContentPadding)
        ViewCompat.requestApplyInsets(binding.rootLayout)
        email = intent.getStringExtra("email")?.trim().orEmpty()
        // Returning here, before any listener or timer is set up, leaves no countdown running for
        // a screen that is closing.
        if (email.isBlank()) {
            finish()
            return
        }

        // Focusing the root keeps the first code field from taking focus, and possibly the
        // keyboard, as soon as the screen opens.
        binding.rootLayout.isFocusableInTouchMode = true
        binding.rootLayout.requestFocus()
        binding.tvEmail.text = email
        binding.btnBack.setOnClickListener(EmailVerificationClickListener(this, 0))
        binding.btnChangeEmail.setOnClickListener(EmailVerificationClickListener(this, 1))
        binding.btnResend.setOnClickListener(EmailVerificationClickListener(this, 2))
        binding.btnSubmit.setOnClickListener(EmailVerificationClickListener(this, 4))
        binding.btnLanguage.setOnClickListener(EmailVerificationClickListener(this, 3))
        // The order fixes each field's index, which the watcher and key listener receive and the
        // content description shows as index + 1.
        codeFields = listOf(binding.etCode1, binding.etCode2, binding.etCode3, binding.etCode4, binding.etCode5, binding.etCode6)
        codeFields.forEachIndexed { index, editText ->
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            editText.contentDescription = getFormattedString(2131886519, index + 1)
            editText.addTextChangedListener(OtpDigitWatcher(editText, index, this))
            editText.setOnKeyListener(CodeFieldKeyListener(editText, index, this))
        }
        updateLanguageLabel()
        if (!AppUtils.isGuest() && !fetchedInput) {
            fetchedInput = true
            gameViewModel.loadSetupOptions()
        }
        // The resend button starts disabled, because a code is assumed to have just been sent.
        startCountdown()
    }

    /**
     * Hyphens become underscores on both sides, so the option "en-US" matches the setting "en_US".
     * With no match, the first option wins; with no options, the raw setting is used.
     */
    fun resolveLocale(): RegistrationLocaleSelection {
        val currentLocale = AppUtils.getLocaleSetting(this)
        // Matching option, else the first option, else the stored setting
        val selectedValue = (languageOptions.firstOrNull { option ->
            option.value.replace('-', '_') == currentLocale.replace('-', '_')
        } ?: languageOptions.firstOrNull())?.value ?: currentLocale
        val deviceLocale = AppUtils.normalizeLocale(AppUtils.getCurrentLocale(this))
        return RegistrationLocaleSelection(
            country = selectedValue,
            language = deviceLocale,
        )
    }

    /**
     * Hides the language button for guests. The label comes from deviceLocale, not selectedValue,
     * and any unlisted locale, including zh_CN, falls to 简体中文.
     */
    fun updateLanguageLabel() {
        val guestMode = AppUtils.isGuest()
        binding.btnLanguage.visibility = if (guestMode) View.GONE else View.VISIBLE
        val locale = cachedLocale ?: resolveLocale()
        binding.tvLanguage.text = when (AppUtils.normalizeLocale(locale.language)) {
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
        // Mirrors the visible label so accessibility services read the chosen language.
        binding.btnLanguage.contentDescription = binding.tvLanguage.text
    }

    /**
     * Empty fields add nothing, so fields holding "1", "", "3" give "13", whose length 2 marks the
     * code incomplete.
     */
    val code: String
        get() = codeFields.joinToString("") { it.text.toString() }

    /**
     * The state is set and the label drawn before the timer starts, so the first display already
     * shows 60.
     */
    fun startCountdown() {
        timerRunning = true
        countdownSeconds = 60
        binding.btnResend.setEnabled(false)
        binding.btnResend.text = getFormattedString(2131886522, countdownSeconds)
        countDownTimer?.cancel()
        countDownTimer = ResendCountdownTimer(this, 0).also { it.start() }
    }

    /**
     * Enabled only for a complete code while no submission is running; the background colour
     * follows that state, and the text colour is always the same.
     */
    fun updateSubmitButton() {
        val hasFullCode = code.length == codeFields.size
        val enabled = hasFullCode && !submitting
        binding.btnSubmit.setEnabled(enabled)
        binding.btnSubmit.setSolid(ContextCompat.getColor(this, if (enabled) 2131034770 else 2131034764))
        binding.btnSubmit.setTextColor(ContextCompat.getColor(this, 2131035882))
    }

    /**
     * Sets submitting and refreshes the button before launching the request, so a second tap
     * during the request does nothing. An incomplete code only shows a toast.
     */
    fun submit() {
        if (submitting) return
        val value = code
        if (value.length != codeFields.size) {
            AppUtils.showToast(getFormattedString(2131887001))
            return
        }
        submitting = true
        updateSubmitButton()
        val loginViewModel = viewModel
        val param = EmailLoginParam(email, value)
        RequestHelper.launchRequest(
            loginViewModel,
            { ApiClient.service().emailLogin(param) },
            LoginErrorCallback(loginViewModel, 8),
            LoginErrorCallback(loginViewModel, 21),
            DispatchMode.Global,
        )
    }

    fun showLanguageDialog() {
        // Guests never get the dialog, and it is not rebuilt when the existing one reports true.
        if (AppUtils.isGuest() || languageDialog?.isShow() == true) return
        val locale = cachedLocale ?: resolveLocale().also { cachedLocale = it }
        val languages = listOf(
            LanguageOption("en_US", "English"),
            LanguageOption("zh_CN", "简体中文"),
            LanguageOption("zh_TW", "繁體中文"),
            LanguageOption("ja_JP", "日本語"),
            LanguageOption("ko_KR", "한국어"),
            LanguageOption("pt_BR", "Português"),
            LanguageOption("es_ES", "Español"),
            LanguageOption("fr_FR", "Français"),
            LanguageOption("id_ID", "Bahasa Indonesia"),
            LanguageOption("th_TH", "ไทย"),
            LanguageOption("vi_VN", "Tiếng Việt"),
        )
        // The dialog preselects the normalized deviceLocale, and the selection callback receives
        // the same locale object that was cached.
        val dialog = RegisterLocaleOptionDialog(
            this,
            2131887377,
            languages,
            AppUtils.normalizeLocale(locale.language),
            LanguageSelectCallback(12, this, locale),
        )
        languageDialog = dialog
        // Popup configuration for the language dialog
        val options = PopupInfo()
        options.isDismissOnBackPressed = true
        options.isDismissOnTouchOutside = true
        options.autoDismiss = true
        options.atView = null
        options.customAnimator = null
        options.hasBlurBg = false
        options.hasShadowBg = true
        options.xPopupCallback = null
        options.offsetX = 0
        options.isMoveUpToKeyboard = true
        options.isDestroyOnDismiss = false
        options.offsetY = 0
        options.autoFocusEditText = false
        dialog.popupInfo = options
        dialog.show()
    }

    /**
     * Every static text is read again through the localized context. The resend label shows the
     * countdown while timerRunning is true, and the plain resend text otherwise.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!::binding.isInitialized) return
        val context = AppUtils.localizedContext(this, AppUtils.getCurrentLocale(this))
        binding.tvTitle.text = context.getString(2131886524)
        binding.tvSubtitle.text = context.getString(2131886523)
        binding.btnChangeEmail.text = context.getString(2131886518)
        binding.tvHint.text = context.getString(2131886520)
        binding.btnSubmit.text = context.getString(2131886525)
        binding.tvCodeTip.text = context.getString(2131886517)
        binding.btnResend.text = if (timerRunning) context.getString(2131886522, countdownSeconds) else context.getString(2131886521)
        updateLanguageLabel()
        updateSubmitButton()
    }

    override fun onDestroy() {
        // Cancelling first stops countdown ticks from reaching views that are being destroyed.
        countDownTimer?.cancel()
        // Closes the shared loading popup
        if (loadingShown) LoadingHelper.hide()
        languageDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        const val defaultIndex = 0
    }
}
