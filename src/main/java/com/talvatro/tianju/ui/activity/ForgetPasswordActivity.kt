/*
 * Drives a password-reset form: createContentView inflates the layout, resolves every required
 * child view and builds the binding, and initViews then wires inset padding, click listeners and
 * text watchers and fixes the account field to email input. Because binding is lateinit,
 * createContentView has to run before initViews, updateSubmitState, validateAccount or
 * togglePasswordVisibility touch it. initData binds the user view model and routes the code, phone
 * and info LiveData results to ResultHandler instances. isEmailMode is shared between the input
 * setup and validateAccount, the two visibility flags persist across toggle taps, and onDestroy
 * cancels any countdown that has been set.
 */
package com.talvatro.tianju.ui.activity

import app.player.ActionRunner
import android.text.InputType
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.ui.callbacks.ForgetPasswordClickListener
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.PaddingInsetsListener
import app.ui.callbacks.ResultHandler
import app.ui.callbacks.TextChangedWatcher
import app.ui.callbacks.ResendCountdownTimer
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.base.BaseActivity
import app.databinding.ActivityForgetPasswordBinding
import androidx.core.view.ViewCompat
import app.cover.AppUtils
import app.callbacks2.AccountViewModel
import app.callbacks2.UserViewModel

/**
 * 忘记密码 Activity。
 */
class ForgetPasswordActivity : BaseActivity() {

    @get:JvmName("viewModelLazy")
    private val viewModel: UserViewModel by lazy { UserViewModel() }
    /**
     * Created on first access; initViews calls loadCountryCodes on it and initData observes its
     * codeResult.
     */
    val smsViewModel: AccountViewModel by lazy { AccountViewModel() }
    lateinit var binding: ActivityForgetPasswordBinding

    /**
     * When true the account field is treated as an email address; initViews sets it to true, and
     * validateAccount then requires a match against Patterns.EMAIL_ADDRESS.
     */
    var isEmailMode = false
    var countryCode = "+86"
    var countryCodeList: List<Any> = emptyList()
    var newPasswordVisible = false
    var confirmPasswordVisible = false
    /**
     * Stays null until assigned; onDestroy cancels it only when set.
     */
    var countdown: ResendCountdownTimer? = null

    fun getViewModel(): UserViewModel = viewModel

    override fun createContentView(): View {
        applyDarkModeStyle()
        // Inflated without a parent, so no layout params come from a container; this detached view
        // is what createContentView returns.
        val view = layoutInflater.inflate(2131492932, null, false)
        // id is updated before each lookup so that, when a lookup fails, it still holds the ID
        // that was missing and the error below can name it.
        var id = 2131296402
        // 依次查找布局中的必需控件，任一缺失则跳出并抛出异常
        run {
            val btnPhoneCountryCode = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131296413
            val btnSendCode = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131296426
            val btnSubmit = ViewBindings.findChildViewById<SuperTextView>(view, id) ?: return@run
            id = 2131296474
            // Some views are only checked for presence and not kept; the layout must still contain
            // them or creation fails.
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = 2131296476
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = 2131296482
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = 2131296487
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = 2131296488
            val phoneRow = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            // The inflated root is cast to ConstraintLayout; a different root type would throw
            // ClassCastException here.
            val root = view as ConstraintLayout
            id = 2131296603
            val etConfirmPassword = ViewBindings.findChildViewById<EditText>(view, id) ?: return@run
            id = 2131296612
            val etNewPassword = ViewBindings.findChildViewById<EditText>(view, id) ?: return@run
            id = 2131296614
            val etPhone = ViewBindings.findChildViewById<EditText>(view, id) ?: return@run
            id = 2131296622
            val etVerificationCode = ViewBindings.findChildViewById<EditText>(view, id) ?: return@run
            id = 2131296756
            val ivBack = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131296798
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131296800
            val ivLogo = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131296883
            val ivConfirmToggle = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131296884
            val ivNewPasswordToggle = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = 2131297690
            val tvHint = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131297695
            val tvPhoneLabel = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131297845
            val tvSwitchEmail = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = 2131297901
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            binding = ActivityForgetPasswordBinding(
                root, btnPhoneCountryCode, btnSendCode, btnSubmit,
                phoneRow, root, etConfirmPassword, etNewPassword, etPhone,
                etVerificationCode, ivBack, ivLogo, ivConfirmToggle, ivNewPasswordToggle,
                tvHint, tvPhoneLabel, tvSwitchEmail
            )
            // Returning from inside run exits createContentView directly, so the throw below is
            // reached only after a failed lookup.
            return root
        }
        // getResourceName turns the failing numeric ID into its package:type/entry name for the
        // message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        setLightStatusBars(true)
        // Dimensions are read once here and passed, together with the root's current padding, to
        // PaddingInsetsListener, which receives each insets dispatch.
        val phoneHPadding = resources.getDimensionPixelSize(2131099820)
        val phoneVPadding = resources.getDimensionPixelSize(2131099807)
        val nameVPadding = resources.getDimensionPixelSize(2131100032)
        val root = binding.clRoot
        ViewCompat.setOnApplyWindowInsetsListener(
            root,
            PaddingInsetsListener(
                root.getPaddingLeft(),
                root.getPaddingTop(),
                root.getPaddingRight(),
                root.getPaddingBottom(),
                this, phoneHPadding, phoneVPadding, nameVPadding, 0
            )
        )
        // Requests a fresh insets pass so the listener just installed runs even if insets were
        // already dispatched before it was set.
        ViewCompat.requestApplyInsets(root)
        isEmailMode = true
        // Each listener holds this activity plus an integer selector; btnSendCode and btnAction
        // both use selector 4.
        binding.btnBack.setOnClickListener(ForgetPasswordClickListener(this, 0))
        binding.btnSendCode.setOnClickListener(ForgetPasswordClickListener(this, 4))
        binding.btnPhoneCountryCode.setOnClickListener(ForgetPasswordClickListener(this, 2))
        binding.tvSwitchEmail.setOnClickListener(ForgetPasswordClickListener(this, 3))
        binding.btnAction.setOnClickListener(ForgetPasswordClickListener(this, 4))
        binding.ivNewPasswordToggle.setOnClickListener(ForgetPasswordClickListener(this, 5))
        binding.ivConfirmToggle.setOnClickListener(ForgetPasswordClickListener(this, 6))
        binding.btnSubmit.setOnClickListener(ForgetPasswordClickListener(this, 7))
        binding.btnPhoneCountryCode.setText(countryCode)
        isEmailMode = true
        // Layout params are read before the mode branch and written back after the constraint
        // changes; the new constraints apply only once setLayoutParams is called.
        val lp = binding.etPhone.getLayoutParams() as ConstraintLayout.LayoutParams
        binding.btnPhoneCountryCode.setVisibility(View.GONE)
        binding.tvSwitchEmail.setVisibility(View.GONE)
        // isEmailMode was just set to true, so this branch takes the email path: email hint and
        // email input type.
        if (isEmailMode) {
            binding.tvSwitchEmail.setText(2131886621)
            binding.etPhone.setHint(2131886996)
            binding.etPhone.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        } else {
            binding.tvSwitchEmail.setText(2131886620)
            binding.etPhone.setHint(2131886999)
            binding.etPhone.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_CLASS_PHONE)
        }
        // With the country-code button gone, the account field is anchored to the start of
        // phoneRow; clearing startToEnd keeps a second start constraint from applying.
        lp.startToStart = binding.phoneRow.getId()
        lp.startToEnd = ConstraintLayout.LayoutParams.UNSET
        lp.marginStart = resources.getDimensionPixelSize(2131099853)
        binding.etPhone.setLayoutParams(lp)
        // Sets the submit button from the initial field contents before the watchers are attached;
        // it is called again at the end.
        updateSubmitState()
        smsViewModel.loadCountryCodes()
        // One ActionRunner is shared by all four watchers, each tagged with its field's index 0 to
        // 3.
        val runner = ActionRunner(this, 18)
        binding.etPhone.addTextChangedListener(TextChangedWatcher(runner, 0))
        binding.etVerificationCode.addTextChangedListener(TextChangedWatcher(runner, 1))
        binding.etNewPassword.addTextChangedListener(TextChangedWatcher(runner, 2))
        binding.etConfirmPassword.addTextChangedListener(TextChangedWatcher(runner, 3))
        updateSubmitState()
    }

    /**
     * isNew chooses which stored flag is flipped, so the new and confirm fields keep independent
     * visibility state.
     */
    fun togglePasswordVisibility(editText: EditText, toggle: ImageView, isNew: Boolean) {
        val visible: Boolean
        if (isNew) {
            newPasswordVisible = !newPasswordVisible
            visible = newPasswordVisible
        } else {
            confirmPasswordVisible = !confirmPasswordVisible
            visible = confirmPasswordVisible
        }
        // Changing the input type resets the cursor, so the selection end is saved first and
        // restored; a value of -1, which getSelectionEnd returns when there is no selection, is
        // clamped to 0.
        val end = editText.getSelectionEnd()
        editText.setInputType(if (visible) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        editText.setSelection(end.coerceAtLeast(0))
        toggle.setImageResource(if (visible) 2131689706 else 2131689705)
    }

    /**
     * Enabled only when all four trimmed fields are non-empty, so a field holding only spaces
     * counts as empty; whether the two passwords match is not checked here.
     */
    fun updateSubmitState() {
        val account = binding.etPhone.text.toString().trim()
        val code = binding.etVerificationCode.text.toString().trim()
        val newPassword = binding.etNewPassword.text.toString().trim()
        val confirmPassword = binding.etConfirmPassword.text.toString().trim()
        val enabled = account.isNotEmpty() && code.isNotEmpty() && newPassword.isNotEmpty() && confirmPassword.isNotEmpty()
        binding.btnSubmit.setEnabled(enabled)
        // setSolid recolours the SuperTextView background so its fill follows the enabled state.
        binding.btnSubmit.setSolid(ContextCompat.getColor(this, if (enabled) 2131034755 else 2131034756))
    }

    fun validateAccount(): String? {
        val value = binding.etPhone.text.toString().trim()
        val messageId: Int
        if (value.isEmpty()) {
            messageId = if (isEmailMode) 2131886996 else 2131886999
        } else {
            if (!isEmailMode || Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                return value
            }
            messageId = 2131886997
        }
        AppUtils.showToast(getString(messageId))
        return null
    }

    override fun initData() {
        bindViewModels(viewModel)
        // Each LiveDataObserver wraps a ResultHandler bound to this activity with selector 0, 1 or
        // 2; observing with this activity as lifecycle owner ends delivery once it is destroyed.
        smsViewModel.codeResult.observe(this, LiveDataObserver(1, ResultHandler(this, 0)))
        viewModel.phoneResult.observe(this, LiveDataObserver(1, ResultHandler(this, 1)))
        viewModel.infoResult.observe(this, LiveDataObserver(1, ResultHandler(this, 2)))
    }

    /**
     * Cancels any countdown that has been set, after the base class has run its own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdown?.cancel()
    }
}
