/*
 * Second step of a password reset, where the user enters the verification code sent to an email
 * address. initViews reads the "mobile" and "email" extras and closes the screen with a toast when
 * the email is blank. Otherwise it shows a masked form of the target, wires the back, resend and
 * next clicks to one listener class by index 0, 1 and 2, and keeps the next button enabled only
 * while the code is non-blank. initData routes three view-model streams to VerifyResultHandler.
 * resultLauncher is registered when the activity is constructed. Any countdown timer is cancelled
 * in onDestroy.
 */
package com.talvatro.tianju.ui.activity

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import R.ClickHandler
import binding.ViewFinder
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.talvatro.tianju.base.BaseActivity
import app.ui.inset.InsetsPaddingListener
import app.ui.input.TextChangeWatcher
import app.viewmodel.RecordViewModel
import app.cover.AppUtils
import t6.ResetPasswordVerifyBinding
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.ResendCountdownTimer
import app.ui.callbacks.ResetPasswordClickListener
import app.ui.callbacks.VerifyResultHandler
import app.ui.callbacks.ViewModelFactory

/**
 * 重置密码验证码输入页面
 */
class ResetPasswordVerifyActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    val viewModel: RecordViewModel by lazy(ViewModelFactory.resetPasswordVerify)

    lateinit var binding: ResetPasswordVerifyBinding

    var mobile = ""

    var email = ""

    var isEmailMode = false

    var pendingSubmit = false

    /**
     * Null until a countdown is started. onDestroy cancels it only if one is set.
     */
    var countDownTimer: ResendCountdownTimer? = null

    /**
     * The code is trimmed before its length is counted. "   " gives 0 and disables the button,
     * while " 12 " gives 2 and enables it.
     */
    fun updateNextButtonState() {
        val codeLength = binding.etCode.text?.toString()?.trim().orEmpty().length
        val enabled = codeLength > 0
        binding.btnNext.isEnabled = enabled
        binding.btnNext.setBackgroundResource(if (enabled) 2131165501 else 2131165502)
    }
    /**
     * Registered as a property initializer, which meets the rule that registerForActivityResult
     * must be called before the activity is started. Results go to ClickHandler with index 17.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ClickHandler(this, 17))

    override fun initData() {
        bindViewModels(viewModel)
        // The three streams share VerifyResultHandler, which is told apart by index 0, 1 or 2.
        viewModel.recordListResult.observe(this, LiveDataObserver(11, VerifyResultHandler(this, 0)))
        viewModel.pageResult.observe(this, LiveDataObserver(11, VerifyResultHandler(this, 1)))
        viewModel.errorResult.observe(this, LiveDataObserver(11, VerifyResultHandler(this, 2)))
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492950, null, false)
        // id moves forward before every lookup. A failed lookup leaves the run block with id still
        // naming the missing view for the exception message.
        var id = 2131296411
        // 依次查找布局中必需的子视图，缺失时按其 ID 抛出异常
        run {
            val btnNext = ViewFinder.findChildView<TextView>(view, id) ?: return@run
            id = 2131296476
            ViewFinder.findChildView<ConstraintLayout>(view, id) ?: return@run
            id = 2131296597
            val etCode = ViewFinder.findChildView<EditText>(view, id) ?: return@run
            id = 2131297541
            val toolbar = ViewFinder.findChildView<Toolbar>(view, id) ?: return@run
            id = 2131297688
            val tvResend = ViewFinder.findChildView<TextView>(view, id) ?: return@run
            id = 2131297803
            val tvSentTip = ViewFinder.findChildView<TextView>(view, id) ?: return@run
            id = 2131297846
            // The views checked from here to the end of the run block only have to exist and are
            // not kept in the binding.
            ViewFinder.findChildView<TextView>(view, id) ?: return@run
            id = 2131297866
            ViewFinder.findChildView<TextView>(view, id) ?: return@run
            id = 2131297957
            ViewFinder.findChildView<View>(view, id) ?: return@run
            val root = view as ConstraintLayout
            // The binding keeps the root, next button, code field, toolbar and the two text views
            // that initViews writes to or listens on.
            binding = ResetPasswordVerifyBinding(root, btnNext, etCode, toolbar, tvResend, tvSentTip, 4)
            return root
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        setupEdgeToEdge()
        val tv = TypedValue()
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099975)
        }
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.rootLayout,
            InsetsPaddingListener(actionBarHeight, 20, this)
        )

        ViewCompat.requestApplyInsets(binding.rootLayout)
        // Night mode means the masked uiMode equals UI_MODE_NIGHT_YES. Any other value selects the
        // light status bar and the other back icon.
        val isDarkMode = resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkMode)

        // 设置标题栏
        binding.toolbar.setNavigationIcon(
            ContextCompat.getDrawable(
                this,
                if (isDarkMode) 2131689480 else 2131689479
            )
        )

        // Both extras are trimmed, and a missing extra becomes an empty string. A value of only
        // spaces therefore ends up empty.
        mobile = intent.getStringExtra("mobile").orEmpty().trim()
        email = intent.getStringExtra("email").orEmpty().trim()
        isEmailMode = true

        // finish does not stop this method, so the return is what skips the tip text, listeners
        // and button setup for a blank email.
        if (email.isBlank()) {
            val message = getString(2131887122)
            AppUtils.showToast(message)
            finish()
            return
        }

        binding.toolbar.setNavigationOnClickListener(ResetPasswordClickListener(this, 0))

        // 显示目标账号
        binding.tvSentTip.text = getString(2131887118, if (isEmailMode) {
            // For an '@' at index 5, the tip shows the first character, then "***", then
            // everything from the '@' to the end.
            val atIndex = email.indexOf('@')
            // An '@' at index 0 or 1, or no '@' at all (index -1), leaves the email unmasked.
            if (atIndex > 1) {
                email.substring(0, 1) + "***" + email.substring(atIndex)
            } else {
                email
            }
        } else {
            // 手机号码脱敏显示
            val phoneNumber = mobile.filter { it.isDigit() }
            if (phoneNumber.length >= 11) {
                "${phoneNumber.substring(0, 3)}****${phoneNumber.substring(phoneNumber.length - 4)}"
            } else {
                if (mobile.length >= 7) {
                    "${mobile.take(3)}****${mobile.takeLast(4)}"
                } else {
                    mobile
                }
            }
        })

        // Resend uses index 1 of the same listener class as the toolbar, which uses 0; the next
        // button below uses 2.
        binding.tvResend.setOnClickListener(ResetPasswordClickListener(this, 1))

        binding.btnNext.setOnClickListener(ResetPasswordClickListener(this, 2))

        // Edits to the code field reach this activity through the watcher with index 1.
        binding.etCode.addTextChangedListener(TextChangeWatcher(this, 1))
        // Sets the starting state, because the watcher reacts only to later changes.
        updateNextButtonState()
    }

    override fun onDestroy() {
        // The ?. skips cancel when no countdown was ever started. Cancelling happens before
        // super.onDestroy runs.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
