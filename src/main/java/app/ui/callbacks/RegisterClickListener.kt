/*
 * Handles clicks on the registration screen by the constructor id and reads and writes state held
 * on RegisterActivity. Id 1 shows the country code picker, or first loads its list. Id 3 requests
 * a verification code by email or phone, and ids 4 and 5 toggle password visibility. Id 6
 * validates the form and sends the registration, id 7 copies pending text, and any other unmatched
 * id opens the locale dialog. The flags localeSwitching, loadingShown and submitting block repeat
 * taps. This listener sets them but never clears them, so repeating an action depends on code
 * elsewhere resetting them. Each click is reported to the analytics tracker at the end.
 */
package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import android.view.View
import android.widget.ImageView
import app.api.RegistrationCountry
import app.api.ApiClient
import app.cover.RegistrationLocaleSelection as RegisterLocale
import login.EditTextUtils
import app.callbacks2.RegisterCall
import app.callbacks2.RequestScope
import app.callbacks2.ViewModelCallback2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.EmailRegisterParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.RegisterParam
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.talvatro.tianju.ui.popup.LoginCountryCodeDialog
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import request.RequestHelper
import app.cover.AppUtils
import app.cover.DeviceIdCache
import helper.LoadingHelper
import app.util.ScreenUtils

/**
 * 注册界面点击监听器
 * 使用 int 标记区分不同按钮的点击事件
 *
 * @param activity RegisterActivity 实例
 * @param id 按钮标识
 */
class RegisterClickListener(
    private val activity: RegisterActivity,
    private val id: Int
) : View.OnClickListener {


    override fun onClick(v: View) {
        when (id) {
            0 -> {
                activity.finish()
            }

            1 -> {
                // 国家码列表为空时先加载，否则弹出选择框
                if (activity.countryList.isEmpty()) {
                    activity.codeViewModel.loadCountryCodes()

                } else {
                    run {
                        // The picker is seeded with the current countryCode, and the choice
                        // returns through RegisterCallback tagged 7.
                        val popupView: BasePopupView = LoginCountryCodeDialog(
                            activity,
                            activity.countryList,
                            activity.countryCode,
                            RegisterCallback(activity, 7)
                        )
                        // 弹窗配置
                        val config = PopupInfo()
                        config.isDismissOnBackPressed = true
                        config.isDismissOnTouchOutside = true
                        config.autoDismiss = true
                        config.atView = null
                        config.watchView = null
                        config.hasBlurBg = false
                        config.hasShadowBg = true
                        config.popupAnimation = null
                        config.maxWidth = 0
                        config.hasStatusBar = true
                        config.isLightStatusBar = false
                        config.isDestroyOnDismiss = false
                        config.shadowBgColor = 0
                        config.isMoveUpToKeyboard = false
                        popupView.popupInfo = config
                        popupView.show()
                    }
                }
            }

            2 -> {
            }

            3 -> {
                // While a code request is pending, the tap is ignored.
                if (activity.localeSwitching) {
                } else {
                    // A null account stops here, with no request and no flag changes.
                    val account = activity.checkAccountInput()
                    if (account != null) {
                        activity.localeSwitching = true
                        activity.binding.getCodeButton.isEnabled = false
                        // If loadingShown is already set, localeSwitching is still raised and the
                        // button disabled, but no request is sent and no spinner is shown.
                        if (!activity.loadingShown) {
                            activity.localeSwitching = true
                            activity.loadingShown = true
                            activity.binding.getCodeButton.isEnabled = false
                            LoadingHelper.show(activity)
                            // Email mode sends an email code request. Otherwise a login request is
                            // sent with only the account and countryCode filled. Both attach the
                            // country from the current registrationLocale value, and the cast to
                            // RegisterLocale throws if that value has another type.
                            if (activity.emailMode) {
                                activity.accountViewModel
                                    .sendEmailCode(
                                        EmailCodeParam(account, null, null),
                                        RegistrationCountry(
                                            (activity.registrationLocale.value as RegisterLocale).country
                                        )
                                    )
                            } else {
                                activity.accountViewModel.login(
                                    LoginParam(account, null, null, null, null, null, null, activity.countryCode),
                                    RegistrationCountry((activity.registrationLocale.value as RegisterLocale).country)
                                )
                            }
                        }
                    }
                }

            }

            4 -> {
                val passwordInput = activity.binding.passwordInput
                // The cast requires the bound icon to be an ImageView. This call differs from case
                // 5 only in its fields and the final flag, true here and false there.
                val togglePasswordIcon = activity.binding.togglePasswordIcon as ImageView
                activity.togglePasswordVisibility(
                    passwordInput,
                    togglePasswordIcon,
                    true
                )
            }

            5 -> {
                val confirmPasswordInput = activity.binding.confirmPasswordInput
                val toggleConfirmPasswordIcon =
                    activity.binding.toggleConfirmPasswordIcon as ImageView
                activity.togglePasswordVisibility(
                    confirmPasswordInput,
                    toggleConfirmPasswordIcon,
                    false
                )
            }

            6 -> {
                // ⚠️ 防止重复点击（防抖机制）
                if (activity.submitting) {

                } else {
                    // 检查语言选项是否已加载
                    if (activity.localeOptions.isEmpty()) {
                        val toast: String = activity.getString(R.string.msg_load_data_failed)
                        AppUtils.showToast(toast)

                        // ⚠️ 如果从未请求过语言列表，再次尝试加载
                        if (!activity.verificationStarted) {
                            // The flag allows only one reload of the languages from here until
                            // other code resets it.
                            activity.verificationStarted = true
                            activity.codeViewModel.loadLanguages()
                        }
                    } else {
                        // 验证协议是否已勾选
                        if (!activity.agreementChecker!!.invoke()) {

                            val toast: String = activity.getString(R.string.msg_agreement_required)
                            AppUtils.showToast(toast)
                        } else {
                            val account = activity.checkAccountInput()
                            if (account != null) {
                                // accountText holds the etVerificationCode text and is passed as
                                // the second argument to both parameter objects.
                                val accountText = EditTextUtils.textOf(activity.binding.etVerificationCode)
                                val password = EditTextUtils.textOf(activity.binding.passwordInput)
                                val confirmPassword =
                                    EditTextUtils.textOf(activity.binding.confirmPasswordInput)

                                // The checks run in order, and the first failure picks the
                                // message. For example, "abc12345" with the confirmation "abc1234"
                                // fails on the mismatch before length is checked. "abcdefgh" typed
                                // twice has 8 characters but no digit, so the password hint is
                                // shown.
                                val toastResId = when {
                                    // 验证账号不能为空
                                    accountText.isEmpty() -> R.string.msg_account_required

                                    // 验证密码是否一致
                                    password != confirmPassword -> R.string.msg_password_mismatch

                                    // 验证密码格式：8-30个字符，必须包含字母和数字
                                    password.length < 8 || password.length > 30 ->
                                        R.string.msg_password_hint

                                    // Kotlin's isLetter and isDigit accept Unicode letters and
                                    // digits, so non-Latin characters also satisfy this rule.
                                    !password.any { it.isLetter() } ||
                                            !password.any { it.isDigit() } ->
                                        R.string.msg_password_hint

                                    // 所有验证通过
                                    else -> null
                                }

                                if (toastResId != null) {
                                    // 显示错误提示
                                    val toast: String = activity.getString(toastResId)
                                    AppUtils.showToast(toast)
                                } else {
                                    // ✅ 验证通过，执行注册逻辑
                                    // 仅在尚未确定地区且地区信息完整时生成地区信息
                                    val registrationLocale = activity.registrationLocale
                                    // The locale is resolved only once: the first valid submit
                                    // snapshots value into pendingValue. After that, and whenever the
                                    // country or language is blank, this yields null. In those
                                    // cases nothing is sent and no message is shown.
                                    val resolved =
                                        if (registrationLocale.pendingValue == null
                                            && !(registrationLocale.value as RegisterLocale).country.isBlank()
                                            && !(registrationLocale.value as RegisterLocale).language.isBlank()
                                        ) {
                                            // The copy is stored so that later changes to value do
                                            // not alter what is submitted.
                                            val copy = (registrationLocale.value as RegisterLocale).copy()
                                            registrationLocale.pendingValue = copy
                                            copy
                                        } else {
                                            null
                                        }

                                    if (resolved != null) {
                                        val registrationCountry = RegistrationCountry(resolved.country)
                                        // 触发注册请求
                                        activity.submitting = true
                                        // Both refreshes run after pendingValue is set and
                                        // submitting is raised, so they see the submitted locale
                                        // and the busy state.
                                        activity.updateLocaleDisplay()
                                        activity.updateSubmitButton()

                                        // Both paths send the cached device id and run in the
                                        // Global request scope. Email uses an inline service call
                                        // with callbacks tagged 10 and 11, and phone uses
                                        // RegisterCall with 27 and 28.
                                        if (activity.emailMode) {
                                            val viewModel = activity.accountViewModel
                                            val param = EmailRegisterParam(
                                                account,
                                                accountText,
                                                password,
                                                DeviceIdCache.getDeviceId(activity)
                                            )
                                            RequestHelper.launchRequest(
                                                viewModel,
                                                { ApiClient.service().registerWithEmail(param, registrationCountry) },
                                                ViewModelCallback2(viewModel, 10),
                                                ViewModelCallback2(viewModel, 11),
                                                RequestScope.Global
                                            )
                                        } else {
                                            val viewModel = activity.accountViewModel
                                            // Only the phone registration carries countryCode and
                                            // inviteCode.
                                            val param = RegisterParam(
                                                activity.countryCode,
                                                account,
                                                accountText,
                                                password,
                                                activity.inviteCode,
                                                DeviceIdCache.getDeviceId(activity)
                                            )
                                            RequestHelper.launchRequest(
                                                viewModel,
                                                RegisterCall(param, registrationCountry),
                                                ViewModelCallback2(viewModel, 27),
                                                ViewModelCallback2(viewModel, 28),
                                                RequestScope.Global
                                            )
                                        }
                                    }
                                }
                            }
                        }

                    }
                }


            }

            7 -> {
                // Blank pending input is ignored: nothing is copied and no toast appears.
                if (activity.pendingInput.isBlank()) {
                } else {
                    run {
                        run {
                            ScreenUtils.copyText(activity, activity.pendingInput)
                            val toast = activity.getString(R.string.admin_copy_success)
                            AppUtils.showToast(toast)
                        }
                    }
                }
            }

            else -> {
                // Any id not matched above, negative values included, opens the locale dialog with
                // true.
                activity.showLocaleDialog(true)
            }
        }
        // This also runs for taps that returned without doing anything, such as id 2 or a blocked
        // repeat.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
