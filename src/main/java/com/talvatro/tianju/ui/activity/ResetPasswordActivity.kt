/*
 * Collects a new password twice and submits it. createContentView builds the binding that
 * initViews then relies on. initViews fits the root to insets and picks the status-bar style and
 * back icon from night mode. It also reads the code passed in the "sms_code" extra, wires the back
 * and submit clicks, and attaches watchers to both fields so that refreshSubmitState runs whenever
 * either field changes. initData observes the view model's update result, which is handled by
 * UiActionHandler.
 */
package com.talvatro.tianju.ui.activity

import app.tasks.SwitchLambda
import app.ui.actions.UiActionHandler
import androidx.core.view.ViewCompat
import binding.ViewFinder
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.talvatro.tianju.base.BaseActivity
import app.ui2.ActivityBinding
import app.ui.inset.InsetsPaddingListener
import app.viewmodel.RecordViewModel
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.NewPasswordClickListener
import app.ui.callbacks.TextChangedWatcher as SimpleTextWatcher
import app.ui.callbacks.ViewModelFactory

/**
 * 重置密码页面
 *
 * 用于设置/重置登录密码，支持：
 * - 新密码输入
 * - 确认密码输入
 */
class ResetPasswordActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    val viewModel: RecordViewModel by lazy(ViewModelFactory.resetPassword)

    lateinit var binding: ActivityBinding

    var smsCode = ""

    var smsCodeProvided = false

    /**
     * Enables submit only when both fields hold at least one character. For example, "abc" with an
     * empty confirmation gives lengths 3 and 0, so the button is disabled and shows the disabled
     * background. Only emptiness is checked here, not whether the two entries match.
     */
    fun refreshSubmitState() {
        // A null Editable counts as length 0 through orEmpty, so it disables the button.
        val newPasswordLength = binding.etNewPassword.text?.toString().orEmpty().length
        val confirmPasswordLength = binding.etConfirmPassword.text?.toString().orEmpty().length
        val enabled = newPasswordLength > 0 && confirmPasswordLength > 0
        binding.btnSubmit.isEnabled = enabled
        binding.btnSubmit.setBackgroundResource(if (enabled) 2131165501 else 2131165502)
    }

    override fun initData() {
        bindViewModels(viewModel)

        viewModel.updateResult.observe(this, LiveDataObserver(UiActionHandler(this, 27), 0))
    }

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492949, null, false)
        // As each lookup fails, id names the view that was missing; it is advanced before each
        // lookup so the exception after the run block reports that view.
        var id = 2131296396
        // 依次查找布局中必需的子视图，缺失时按其 ID 抛出异常
        run {
            val btnSubmit = ViewFinder.findChildView<TextView>(view, id) ?: return@run
            id = 2131296564
            // These plain View lookups, and the layout and text view further down, only have to
            // exist; the binding doesn't keep them.
            ViewFinder.findChildView<View>(view, id) ?: return@run
            id = 2131296566
            ViewFinder.findChildView<View>(view, id) ?: return@run
            id = 2131296604
            val etConfirmPassword = ViewFinder.findChildView<EditText>(view, id) ?: return@run
            id = 2131296613
            val etNewPassword = ViewFinder.findChildView<EditText>(view, id) ?: return@run
            id = 2131296949
            ViewFinder.findChildView<LinearLayout>(view, id) ?: return@run
            id = 2131297541
            val toolbar = ViewFinder.findChildView<Toolbar>(view, id) ?: return@run
            id = 2131297866
            ViewFinder.findChildView<TextView>(view, id) ?: return@run
            // The cast is made only after every lookup has passed. If the root isn't a
            // ConstraintLayout, it throws ClassCastException.
            val root = view as ConstraintLayout
            binding = ActivityBinding(root, btnSubmit, etConfirmPassword, etNewPassword, toolbar, 5)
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
            InsetsPaddingListener(actionBarHeight, 19, this)
        )

        ViewCompat.requestApplyInsets(binding.rootLayout)
        // Masks uiMode with UI_MODE_NIGHT_MASK and compares the result to UI_MODE_NIGHT_YES. "Not
        // night" and "undefined" both count as light mode here.
        val isDarkMode = resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
        // Light status bars are requested only outside night mode.
        setLightStatusBars(!isDarkMode)

        // 设置标题栏
        binding.toolbar.setNavigationIcon(
            ContextCompat.getDrawable(
                this,
                if (isDarkMode) 2131689480 else 2131689479
            )
        )

        // A missing extra becomes an empty string, so smsCode is never null.
        smsCode = intent.getStringExtra("sms_code").orEmpty()
        smsCodeProvided = true

        binding.toolbar.setNavigationOnClickListener(NewPasswordClickListener(this, 0))

        // 提交按钮
        binding.btnSubmit.setOnClickListener(NewPasswordClickListener(this, 1))

        // One refresh callback is shared by both watchers, which differ only by index 8 or 9.
        val refresh = SwitchLambda(this, 21)
        binding.etNewPassword.addTextChangedListener(SimpleTextWatcher(refresh, 8))
        binding.etConfirmPassword.addTextChangedListener(SimpleTextWatcher(refresh, 9))
        // Applies the rule once to the fields' starting content, because text watchers fire only
        // on later edits.
        refreshSubmitState()
    }
}
