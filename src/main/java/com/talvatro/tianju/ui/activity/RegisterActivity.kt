/*
 * Runs an account registration screen. It builds its view binding by hand from an inflated layout,
 * attaches click listeners and text watchers, and observes country, service-config,
 * language-option, send-code, register, session and request-state results from two view models.
 * The chosen registration locale lives in a ValueHolder, and a draft locale being edited in the
 * locale dialog lives in editingLocale; both are written to the saved-instance Bundle and read
 * back in onCreate before super runs. The register button is recomputed on every edit of the four
 * inputs, from their contents, the agreement flag and the submitting flag. The locale dialog opens
 * only after the language options list has been filled.
 */
package com.talvatro.tianju.ui.activity

import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import adapter.DispatchClickListener as CheckToggleClickListener
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.popup.RegisterLocaleDialog
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import app.cover.BooleanRefReader as AgreementCheckedState
import app.cover.AgreementLinkAction
import app.cover.AppUtils
import app.cover.ColoredLinkSpan as ClickableColorSpan
import app.cover.RegistrationLocaleSelection as RegisterLocale
import androidx.core.view.ViewCompat
import databinding.ActivityRegisterBinding
import app.ui.callbacks.ResendCountdownTimer as CodeCountDownTimer
import app.ui.callbacks.PaddingInsetsListener as InsetsPaddingListener
import app.ui.callbacks.RegisterLocaleActionLambda as LocaleDialogAction
import app.ui.callbacks.LiveDataObserver as ObserverAdapter
import app.ui.callbacks.RegisterCallback
import app.ui.callbacks.RegisterClickListener
import app.ui.callbacks.RegisterCallback as RegisterObserver
import app.ui.callbacks.RegisterActivityLambda
import app.ui.callbacks.TextChangedWatcher
import login.EditTextUtils as TextValues
import kotlin.jvm.internal.Ref
import com.lxj.xpopup.core.PopupInfo
import app.holder.ValueHolder
import app.callbacks2.UserViewModel
import app.callbacks2.AccountViewModel as CodeViewModel
import binding.ViewFinder as ViewLookup

class RegisterActivity : BaseActivity() {

    /**
     * Both view models are created on first access with a plain constructor call; accountViewModel
     * is also handed to bindViewModels in initData.
     */
    val accountViewModel: UserViewModel by lazy { UserViewModel() }
    val codeViewModel: CodeViewModel by lazy { CodeViewModel() }

    /**
     * Selects the email variant of the account field: its hint, its input type, which empty-input
     * toast checkAccountInput shows, and whether the email pattern check runs. initViews sets it
     * to true.
     */
    var emailMode = false

    lateinit var binding: ActivityRegisterBinding

    /**
     * Visibility state for the two password fields, flipped independently by
     * togglePasswordVisibility through its primary argument.
     */
    var passwordVisible = false
    var confirmPasswordVisible = false
    /**
     * Written into btnPhoneCountryCode in initViews, although that button is then hidden.
     */
    var countryCode = "+86"
    var countryList: List<LocaleBean> = emptyList()
    /**
     * Cancelled in onDestroy when set; it stays null until something assigns it.
     */
    var timer: CodeCountDownTimer? = null
    /**
     * Filled from the "invite_code" intent extra after trimming, and empty when the extra is
     * missing.
     */
    var inviteCode = ""
    /**
     * Reads the agreement checkbox's shared BooleanRef. It is null until initViews runs, and
     * updateSubmitButton treats null as not agreed.
     */
    var agreementChecker: AgreementCheckedState? = null
    /**
     * Its value always holds a RegisterLocale, so every read casts it. It is assigned in onCreate
     * before super.onCreate.
     */
    lateinit var registrationLocale: ValueHolder
    /**
     * Makes sure loadLanguageOptions is requested at most once, whether initViews or
     * showLocaleDialog asks first; the shown code only ever sets it to true.
     */
    var verificationStarted = false
    var pendingInput: String = ""

    /**
     * Draft locale edited through the locale dialog. Null means there is no draft, and
     * showLocaleDialog then returns unless resetInput asks for a fresh copy.
     */
    var editingLocale: RegisterLocale? = null
    var localeOptions: List<SetupLanguageOptionBean> = emptyList()
    /**
     * Set when showLocaleDialog finds no options loaded, and cleared once it finds some.
     */
    var localesEmpty = false
    var localeDialog: RegisterLocaleDialog? = null
    var localeOptionDialog: RegisterLocaleOptionDialog? = null

    var localeSwitching = false
    var loadingShown = false
    /**
     * While true, showLocaleDialog does nothing and both the language button and the register
     * button are disabled.
     */
    var submitting = false

    companion object {
        const val REQUEST_NONE = 0

        /**
         * Maps a locale code to a display name by exact, case-sensitive match. Every unlisted code
         * falls back to the simplified Chinese name, including hyphenated forms: "en-US" gives
         * "简体中文", while "en_US" gives "English".
         */
        @JvmStatic
        fun languageName(code: String) = when (code) {
            "zh_TW" -> "繁體中文"
            "en_US" -> "English"
            "ja_JP" -> "日本語"
            "ko_KR" -> "한국어"
            "fr_FR" -> "Français"
            "es_ES" -> "Español"
            "pt_BR" -> "Português"
            "id_ID" -> "Bahasa Indonesia"
            "vi_VN" -> "Tiếng Việt"
            "th_TH" -> "ไทย"
            else -> "简体中文"
        }
    }

    /**
     * A country and language saved in the Bundle take priority over the device values from
     * AppUtils. The holder is assigned before super.onCreate, so any lifecycle work the base class
     * starts there finds it set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val initial = RegisterLocale(
            savedInstanceState?.getString("register_locale_country")
                ?: AppUtils.getCountry(this),
            savedInstanceState?.getString("register_locale_language")
                ?: AppUtils.getLanguage(this)
        )
        val holder = ValueHolder(2, false)
        holder.value = initial
        registrationLocale = holder

        // The draft is restored only when the saved flag says one existed; a missing country or
        // language string becomes an empty string.
        if (savedInstanceState?.getBoolean("register_locale_has_editing") == true) {
            editingLocale = RegisterLocale(
                country = savedInstanceState.getString("register_locale_editing_country").orEmpty(),
                language = savedInstanceState.getString("register_locale_editing_language").orEmpty()
            )
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * Draft strings are written even when the draft is null, which stores null. The separate
     * boolean is what onCreate relies on to tell "no draft" apart from a draft holding empty
     * fields.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("register_locale_country", (registrationLocale.value as RegisterLocale).country)
        outState.putString("register_locale_language", (registrationLocale.value as RegisterLocale).language)
        outState.putBoolean("register_locale_has_editing", editingLocale != null)
        outState.putString("register_locale_editing_country", editingLocale?.country)
        outState.putString("register_locale_editing_language", editingLocale?.language)
        super.onSaveInstanceState(outState)
    }

    /**
     * Replaces only the country with the value of the matching option and keeps the language.
     * Because findLocaleOption falls back to the first option, an unmatched country becomes the
     * first option's value. With no options loaded, the input comes back unchanged.
     */
    fun resolveLocale(input: RegisterLocale): RegisterLocale {
        val matched = findLocaleOption(input.country)
        return matched?.let { input.copy(country = it.value) } ?: input
    }

    /**
     * Matching ignores case and treats '-' and '_' as the same, so "zh-tw" matches an option whose
     * value is "zh_TW". The result is null only when localeOptions is empty.
     */
    fun findLocaleOption(code: String): SetupLanguageOptionBean? {
        val normalized = code.replace('-', '_')
        return localeOptions.firstOrNull { it.value.replace('-', '_').equals(normalized, ignoreCase = true) }
            ?: localeOptions.firstOrNull()
    }

    fun showLocaleDialog(
        resetInput: Boolean,
    ) {
        // Refuses to open while a submit is running or the activity is going away, and refuses
        // when either locale dialog reports true from o().
        if (submitting || isFinishing || isDestroyed) return
        if (localeDialog?.isShow() == true || localeOptionDialog?.isShow() == true) return
        // resetInput starts a new draft from a copy of the current registration locale; otherwise
        // the existing draft is reused, for example one restored after a configuration change.
        if (resetInput) {
            editingLocale = (registrationLocale.value as RegisterLocale).copy()
        }
        val initialLocale = editingLocale ?: return
        val resolvedLocale = resolveLocale(initialLocale)
        // The resolved draft is written back, so later steps and the dialog actions see the
        // normalized country.
        editingLocale = resolvedLocale
        // When no options are loaded yet, no dialog is shown. The language options request is
        // started once and localesEmpty records that a dialog was wanted.
        if (localeOptions.isEmpty()) {
            localesEmpty = true
            if (!verificationStarted) {
                verificationStarted = true
                codeViewModel.fetchLanguageOptions()
            }
            return
        }
        localesEmpty = false
        // Falls back to a fixed string resource for the country label, but only when
        // findLocaleOption returns null.
        val countryLabel = findLocaleOption(resolvedLocale.country)?.label ?: getString(2131887380)
        val languageLabel = languageName(resolvedLocale.language)
        // The three LocaleDialogAction instances share the same activity and resolved-locale
        // snapshot and differ only in their index: 0, 1 and 2.
        val dialog = RegisterLocaleDialog(
            this,
            countryLabel,
            languageLabel,
            LocaleDialogAction(this, resolvedLocale, 0),
            LocaleDialogAction(this, resolvedLocale, 1),
            LocaleDialogAction(this, resolvedLocale, 2),
            null,
        )
        this.localeDialog = dialog
        // The popup closes on back press or an outside touch and is not destroyed on dismiss; it
        // has a shadow background and no blur, anchor or custom animator.
        val options = PopupInfo()
        options.isDismissOnBackPressed = true
        options.isDismissOnTouchOutside = true
        options.autoDismiss = true
        options.atView = null
        options.hasBlurBg = false
        options.hasShadowBg = true
        options.customAnimator = null
        options.maxWidth = 0
        options.autoFocusEditText = true
        options.enableDrag = false
        options.isDestroyOnDismiss = false
        options.offsetX = 0
        options.isClickThrough = false
        dialog.popupInfo = options
        dialog.show()
    }

    /**
     * Switching between visible-password and password input types changes how the text is shown,
     * and the caret is put back afterwards. selectionEnd is -1 when there is no selection, hence
     * the clamp to 0.
     */
    fun togglePasswordVisibility(target: EditText, toggle: ImageView, primary: Boolean) {
        val visible: Boolean
        if (primary) {
            visible = !passwordVisible
            passwordVisible = visible
        } else {
            visible = !confirmPasswordVisible
            confirmPasswordVisible = visible
        }
        val cursor = target.selectionEnd
        target.inputType = if (visible) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        target.setSelection(cursor.coerceAtLeast(0))
        toggle.setImageResource(if (visible) 2131689708 else 2131689707)
    }

    /**
     * Refreshes the country and language labels. When the stored country differs from its matching
     * option's value and no pendingValue is waiting, the holder is rewritten: a stored "cn" with
     * an option "CN" becomes "CN".
     */
    fun updateLocaleDisplay() {
        val location = registrationLocale.value as RegisterLocale
        val resolvedCountry = findLocaleOption(location.country)
        if (resolvedCountry != null && resolvedCountry.value != location.country && registrationLocale.pendingValue == null) {
            registrationLocale.value = location.copy(country = resolvedCountry.value)
        }
        val country = resolvedCountry?.label ?: getString(2131887380)
        binding.tvCountry.text = country
        val language = languageName(location.language)
        (binding.tvLanguage as TextView).text = language
        // The accessibility description joins a fixed string, the country label and the language
        // name with ", ".
        binding.btnLanguage.contentDescription = getString(2131887111) + ", " + country + ", " + language
        binding.btnLanguage.isEnabled = !submitting
    }


    fun updateSubmitButton() {
        // 四个输入框非空、两次密码一致且已勾选协议时按钮才可用（不做格式校验）
        val emailInput = TextValues.textOf(binding.etPhone)
        // Example: all four fields filled and agreement checked, with password "abc123" and
        // confirmation "abc124", still leaves the button disabled because the two must be equal.
        val codeInput = TextValues.textOf(binding.etVerificationCode)
        val passwordInput = TextValues.textOf(binding.etPassword)
        val confirmPasswordInput = TextValues.textOf(binding.etConfirmPassword)
        val agreed = agreementChecker?.invoke() == true

        val inputsOk = emailInput.isNotEmpty() &&
            codeInput.isNotEmpty() &&
            passwordInput.isNotEmpty() &&
            confirmPasswordInput.isNotEmpty() &&
            passwordInput == confirmPasswordInput

        // The color is switched together with the enabled flag, so the button's look follows the
        // same state that blocks clicks.
        val enable = !submitting && inputsOk && agreed
        (binding.btnRegister as SuperTextView).isEnabled = enable
        (binding.btnRegister as SuperTextView).setSolid(
            ContextCompat.getColor(
                this,
                if (enable) 2131034755 else 2131034756
            )
        )
    }

    /**
     * Returns the account text, or null after a toast. The email pattern check runs only in email
     * mode, so "user@" is rejected there while any non-empty text passes in phone mode.
     */
    fun checkAccountInput(): String? {
        val value = TextValues.textOf(binding.etPhone)
        return if (value.isEmpty()) {
            val resId = if (emailMode) 2131887002 else 2131887005
            AppUtils.showToast(getString(resId))
            null
        } else if (emailMode && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            AppUtils.showToast(getString(2131887003))
            null
        } else {
            value
        }
    }

    /**
     * Each RegisterObserver gets its own index from 0 to 6, one per observed result, and all are
     * tied to this activity's lifecycle.
     */
    override fun initData() {
        // 绑定 ViewModel
        bindViewModels(accountViewModel)

        codeViewModel.codeResult.observe(
            this,
            ObserverAdapter(9, RegisterObserver(this, 3))
        )

        codeViewModel.configValue.observe(
            this,
            ObserverAdapter(9, RegisterObserver(this, 4))
        )

        accountViewModel.loginBeanResult.observe(
            this,
            ObserverAdapter(9, RegisterObserver(this, 6))
        )

        codeViewModel.languageData.observe(
            this,
            ObserverAdapter(9, RegisterObserver(this, 0))
        )

        accountViewModel.phoneResult.observe(
            this,
            ObserverAdapter(9, RegisterObserver(this, 5))
        )

        codeViewModel.regionData.observe(
            this,
            ObserverAdapter(9, RegisterObserver(this, 1))
        )

        accountViewModel.feedbackResult.observe(
            this,
            ObserverAdapter(9, RegisterObserver(this, 2))
        )
    }

    /**
     * The dark mode style is applied before inflation. The inflated layout's children are then
     * looked up one by one.
     */
    override fun createContentView(): View {
        applyDarkModeStyle()
        val v =
            layoutInflater.inflate(2131492948, null, false)

        // 依次查找必需的子 View，缺失时记录其 ID 并抛出异常
        var missingId = 2131296402
        run {
            val countryPicker = ViewLookup.findChild(v, 2131296402) as TextView? ?: return@run
            missingId = 2131296405
            val countryPrefix = ViewLookup.findChild(v, 2131296405) as LinearLayout? ?: return@run
            missingId = 2131296413
            val countryPrefixText = ViewLookup.findChild(v, 2131296413) as TextView? ?: return@run
            missingId = 2131296419
            val languagePill = ViewLookup.findChild(v, 2131296419) as SuperTextView? ?: return@run
            missingId = 2131296428
            val languagePillText = ViewLookup.findChild(v, 2131296428) as TextView? ?: return@run
            missingId = 2131296475
            // Some views are looked up only to confirm they exist and are not passed into the
            // binding.
            ViewLookup.findChild(v, 2131296475) as ConstraintLayout? ?: return@run
            missingId = 2131296477
            ViewLookup.findChild(v, 2131296477) as ConstraintLayout? ?: return@run
            missingId = 2131296483
            ViewLookup.findChild(v, 2131296483) as ConstraintLayout? ?: return@run
            missingId = 2131296488
            ViewLookup.findChild(v, 2131296488) as ConstraintLayout? ?: return@run
            missingId = 2131296489
            val localePanel = ViewLookup.findChild(v, 2131296489) as ConstraintLayout? ?: return@run
            val localeTitle = v as ConstraintLayout

            missingId = 2131296604
            val accountInput = ViewLookup.findChild(v, 2131296604) as EditText? ?: return@run
            missingId = 2131296614
            val codeInput = ViewLookup.findChild(v, 2131296614) as EditText? ?: return@run
            missingId = 2131296615
            val passwordInput = ViewLookup.findChild(v, 2131296615) as EditText? ?: return@run
            missingId = 2131296623
            val confirmPasswordInput = ViewLookup.findChild(v, 2131296623) as EditText? ?: return@run
            missingId = 2131296752
            val passwordToggle = ViewLookup.findChild(v, 2131296752) as ImageView? ?: return@run
            missingId = 2131296757
            val confirmPasswordToggle = ViewLookup.findChild(v, 2131296757) as ImageView? ?: return@run
            missingId = 2131296799
            ViewLookup.findChild(v, 2131296799) as ImageView? ?: return@run
            missingId = 2131296801
            val localeCountryIcon = ViewLookup.findChild(v, 2131296801) as ImageView? ?: return@run
            missingId = 2131296884
            val localeLanguageIcon = ViewLookup.findChild(v, 2131296884) as ImageView? ?: return@run
            missingId = 2131296885
            val localeConfirmIcon = ViewLookup.findChild(v, 2131296885) as ImageView? ?: return@run
            missingId = 2131297630
            val localeCountryValue = ViewLookup.findChild(v, 2131297630) as TextView? ?: return@run
            missingId = 2131297696
            val localeConfirmLabel = ViewLookup.findChild(v, 2131297696) as TextView? ?: return@run
            missingId = 2131297721
            val localeLanguageLabel = ViewLookup.findChild(v, 2131297721) as TextView? ?: return@run
            missingId = 2131297722
            val localeLanguageValue = ViewLookup.findChild(v, 2131297722) as TextView? ?: return@run
            missingId = 2131297865
            val agreement = ViewLookup.findChild(v, 2131297865) as TextView? ?: return@run
            missingId = 2131297902
            ViewLookup.findChild(v, 2131297902) as TextView? ?: return@run

            // The root ConstraintLayout is passed twice, as the first argument and as the eighth.
            binding = ActivityRegisterBinding(
                localeTitle,
                countryPicker,
                countryPrefix,
                countryPrefixText,
                languagePill,
                languagePillText,
                localePanel,
                localeTitle,
                accountInput,
                codeInput,
                passwordInput,
                confirmPasswordInput,
                passwordToggle,
                confirmPasswordToggle,
                localeCountryIcon,
                localeLanguageIcon,
                localeConfirmIcon,
                localeCountryValue,
                localeConfirmLabel,
                localeLanguageLabel,
                localeLanguageValue,
                agreement,
            )

            return localeTitle
        }
        // Reached only when a lookup failed; the id is turned into its resource name for the
        // message.
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The original top margins and root padding are read before the insets listener is installed
     * and an apply is requested, so the listener gets the layout's own values as its base.
     */
    override fun initViews() {
        setLightStatusBars(true)
        // 记录适配前的初始 margin
        val backMarginBase = ((binding.ivBack as ImageView).layoutParams as ConstraintLayout.LayoutParams).topMargin
        val msgMarginBase = (binding.messageView.layoutParams as ConstraintLayout.LayoutParams).topMargin
        val contentMarginBase = ((binding.ivContent as ImageView).layoutParams as ConstraintLayout.LayoutParams).topMargin

        val basePL = binding.clRoot.paddingLeft
        val basePT = binding.clRoot.paddingTop
        val basePR = binding.clRoot.paddingRight
        val basePB = binding.clRoot.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(
            binding.clRoot,
            InsetsPaddingListener(
                basePL,
                basePT,
                basePR,
                basePB,
                this,
                backMarginBase,
                msgMarginBase,
                contentMarginBase,
                1
            )
        )

        ViewCompat.requestApplyInsets(binding.clRoot)

        emailMode = true
        intent.getStringExtra("invite_code").orEmpty().trim().also { inviteCode = it }

        (binding.ivBack as ImageView).setOnClickListener(RegisterClickListener(this, 0))
        binding.btnPhoneCountryCode.setOnClickListener(RegisterClickListener(this, 1))
        binding.btnSwitchAccountMode.setOnClickListener(RegisterClickListener(this, 2))
        binding.getCodeButton.setOnClickListener(RegisterClickListener(this, 3))
        (binding.ivPasswordEye as ImageView).setOnClickListener(RegisterClickListener(this, 4))
        (binding.ivConfirmPasswordEye as ImageView).setOnClickListener(RegisterClickListener(this, 5))
        (binding.btnRegister as SuperTextView).setOnClickListener(RegisterClickListener(this, 6))

        val checkbox = binding.ivAgreementCheck
        val agreement = binding.tvTips as TextView
        val agreementToggle = RegisterActivityLambda(this, 0)

        // The agreement flag starts checked. The same BooleanRef is shared by the checkbox click
        // listener and AgreementCheckedState, so updateSubmitButton reads whatever the checkbox
        // last set.
        val agreementChecked = Ref.BooleanRef()
        agreementChecked.element = true

        checkbox.setImageResource(2131689622)
        checkbox.setBackgroundResource(2131165504)

        checkbox.setOnClickListener(
            CheckToggleClickListener(
                agreementChecked,
                agreementToggle,
                checkbox,
                1
            )
        )

        // The four strings are concatenated, and span ranges come from running lengths. With
        // lengths 5, 4, 3 and 6 the ranges are [0,5), [5,9), [9,12) and [12,18); only the second
        // and fourth are clickable, using AgreementLinkAction indexes 0 and 1.
        val terms = getString(2131886696)
        val terms2 = getString(2131886699)
        val terms3 = getString(2131886692)
        val privacy = getString(2131886697)

        val text =
            terms + terms2 + terms3 + privacy

        val spannable = SpannableString(text)

        val defaultColor = ContextCompat.getColor(this, 2131034754)
        val highlightColor = ContextCompat.getColor(this, 2131034753)

        val s1 = 0
        val e1 = terms.length

        val s2 = e1
        val e2 = s2 + terms2.length

        val s3 = e2
        val e3 = s3 + terms3.length

        val s4 = e3
        val e4 = s4 + privacy.length

        spannable.setSpan(
            ForegroundColorSpan(defaultColor),
            s1,
            e1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            ClickableColorSpan(AgreementLinkAction(this, 0), highlightColor),
            s2,
            e2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            ForegroundColorSpan(defaultColor),
            s3,
            e3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            ClickableColorSpan(AgreementLinkAction(this, 1), highlightColor),
            s4,
            e4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        agreement.setText(spannable)
        // LinkMovementMethod is what routes taps to the clickable spans. The transparent highlight
        // color removes the pressed background behind a tapped link.
        agreement.setMovementMethod(LinkMovementMethod.getInstance())
        agreement.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent))
        agreementChecker = AgreementCheckedState(agreementChecked)

        binding.loginLink.setOnClickListener(RegisterClickListener(this, 7))
        binding.btnLanguage.visibility = View.VISIBLE

        binding.btnLanguage.setOnClickListener(RegisterClickListener(this, 8))
        binding.btnPhoneCountryCode.text = countryCode

        emailMode = true
// 隐藏前缀 UI，并修正账号输入框的起始约束
        val lpPassword = binding.etPhone.layoutParams as ConstraintLayout.LayoutParams
        binding.btnPhoneCountryCode.visibility = View.GONE
        binding.btnSwitchAccountMode.visibility = View.GONE
        if (emailMode) {
            binding.btnSwitchAccountMode.text = getString(2131887114)
            binding.etPhone.hint = getString(2131887002)
            binding.etPhone.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        } else {
            binding.btnSwitchAccountMode.text = getString(2131887113)
            binding.etPhone.hint = getString(2131887005)
            binding.etPhone.inputType = InputType.TYPE_CLASS_PHONE
        }

        lpPassword.startToStart = binding.accountRow.id
        lpPassword.startToEnd = -1
        lpPassword.setMarginStart(
            resources.getDimensionPixelSize(2131099853)
        )

        binding.etPhone.layoutParams = lpPassword

        // Runs once before the watchers are attached and again after, so the button starts in the
        // correct state.
        updateSubmitButton()

        // Countries and the "service_email" service config are requested on every initViews;
        // language options are requested only if showLocaleDialog has not done so already.
        codeViewModel.loadCountryCodes()
        codeViewModel.fetchConfig("service_email")

        if (!verificationStarted) {
            verificationStarted = true
            codeViewModel.fetchLanguageOptions()
        }

        // One RegisterActivityLambda with index 0 is shared by the watchers on all four fields; they
        // differ only in the index passed to each TextChangedWatcher.
        val updateSubmitState = RegisterActivityLambda(this, 0)

        binding.etPhone.addTextChangedListener(TextChangedWatcher(updateSubmitState, 4))
        binding.etVerificationCode.addTextChangedListener(TextChangedWatcher(updateSubmitState, 5))
        binding.etPassword.addTextChangedListener(TextChangedWatcher(updateSubmitState, 6))
        binding.etConfirmPassword.addTextChangedListener(TextChangedWatcher(updateSubmitState, 7))

        updateSubmitButton()
        updateLocaleDisplay()
    }


    /**
     * Dismisses whichever locale dialogs exist, calls a Glide helper only when loadingShown is
     * true, and cancels the timer after super.onDestroy.
     */
    override fun onDestroy() {
        localeDialog?.dismiss()
        localeOptionDialog?.dismiss()
        if (loadingShown) {
            helper.LoadingHelper.hide()
        }
        super.onDestroy()
        timer?.cancel()
    }

}
