package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import android.view.View
import android.widget.ImageView
import app.api.RegistrationCountry
import callbacks2.EmailRegisterCall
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
import utils.ScreenUtils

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


    /**
     * The id picks the button: 0 close, 1 country code, 2 nothing, 3 send code or log in, 4 and 5
     * password toggles, 6 register, 7 copy, and any other id opens the locale dialog.
     */
    override fun onClick(v: View) {
        when (id) {
            0 -> {
                activity.finish()
            }

            1 -> {
                // 国家码列表为空时先加载，否则弹出选择框
                if (activity.countryCodeList.isEmpty()) {
                    // An empty list only starts loading. The dialog appears on a later click, once
                    // the codes have arrived.
                    activity.getSmsViewModel().loadCountryCodes()

                } else {
                    run {
                        val popupView: BasePopupView = LoginCountryCodeDialog(
                            activity,
                            activity.countryCodeList,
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
                // pendingFlag stops a second send while one is in flight. It is never cleared in
                // this listener.
                if (activity.pendingFlag) {
                } else {
                    // A null result means the account input was rejected, so nothing is sent.
                    val account = activity.validateAccount()
                    if (account != null) {
                        activity.pendingFlag = true
                        activity.binding.submitButton.isEnabled = false
                        // loadingShown stops a second loading dialog and a duplicate request.
                        if (!activity.loadingShown) {
                            activity.pendingFlag = true
                            activity.loadingShown = true
                            activity.binding.submitButton.isEnabled = false
                            LoadingHelper.show(activity)
                            // Email mode asks for an email code. Phone mode goes through login
                            // with the selected country code, and every other LoginParam field is
                            // null.
                            if (activity.isEmailMode) {
                                activity.getAccountViewModel()
                                    .sendEmailCode(
                                        EmailCodeParam(account, null, null),
                                        RegistrationCountry(
                                            activity.registrationLocale.base.country
                                        )
                                    )
                            } else {
                                activity.getAccountViewModel().login(
                                    LoginParam(account, null, null, null, null, null, null, activity.countryCode),
                                    RegistrationCountry(activity.registrationLocale.base.country)
                                )
                            }
                        }
                    }
                }

            }

            4 -> {
                val passwordInput = activity.binding.passwordInput
                val togglePasswordIcon = activity.binding.togglePasswordIcon as ImageView
                // The flag passed here is true for the password field and false for the confirm
                // field.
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
                if (activity.busy) {

                } else {
                    // 检查语言选项是否已加载
                    if (activity.languageOptions.isEmpty()) {
                        val toast: String = activity.getString(R.string.msg_load_data_failed)
                        AppUtils.showToast(toast)

                        // ⚠️ 如果从未请求过语言列表，再次尝试加载
                        if (!activity.loadStarted) {
                            activity.loadStarted = true
                            activity.getSmsViewModel().loadLanguages()
                        }
                    } else {
                        // 验证协议是否已勾选
                        if (!activity.agreementCheck!!.invoke()) {

                            val toast: String = activity.getString(R.string.msg_agreement_required)
                            AppUtils.showToast(toast)
                        } else {
                            val account = activity.validateAccount()
                            if (account != null) {
                                val accountText = kotlin.collections.a_2.k(activity.binding.accountInput)
                                val password = kotlin.collections.a_2.k(activity.binding.passwordInput)
                                val confirmPassword =
                                    kotlin.collections.a_2.k(activity.binding.confirmPasswordInput)

                                // Rules are checked in order and the first failure picks the
                                // message. Example: "abc12345" with a matching confirmation passes
                                // (8 chars, letters and digits). "12345678" fails the letter rule.
                                // A mismatch is reported before any length problem.
                                val toastResId = when {
                                    // 验证账号不能为空
                                    accountText.isEmpty() -> R.string.msg_account_required

                                    // 验证密码是否一致
                                    password != confirmPassword -> R.string.msg_password_mismatch

                                    // 验证密码格式：8-30个字符，必须包含字母和数字
                                    password.length < 8 || password.length > 30 ->
                                        R.string.msg_password_hint

                                    // Letters and digits are tested with Char.isLetter and
                                    // Char.isDigit, so non-ASCII letters and digits also count.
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
                                    // snapshots base into resolved. After that, and whenever the
                                    // country or time zone is blank, this yields null. In those
                                    // cases nothing is sent and no message is shown.
                                    val resolved =
                                        if (registrationLocale.resolved == null
                                            && !registrationLocale.base.country.isBlank()
                                            && !registrationLocale.base.timeZone.isBlank()
                                        ) {
                                            // The copy is stored so that later changes to base do
                                            // not alter what is submitted.
                                            val copy = registrationLocale.base.copy()
                                            registrationLocale.resolved = copy
                                            copy
                                        } else {
                                            null
                                        }

                                    if (resolved != null) {
                                        val registrationCountry = RegistrationCountry(resolved.country)
                                        // 触发注册请求
                                        activity.busy = true
                                        activity.updateLocaleViews()
                                        activity.updateSubmitButton()

                                        if (activity.isEmailMode) {
                                            val viewModel = activity.getAccountViewModel()
                                            val param = EmailRegisterParam(
                                                account,
                                                accountText,
                                                password,
                                                DeviceIdCache.getDeviceId(activity)
                                            )
                                            // Email and phone registration use different callback
                                            // pairs. Both run in RequestScope.Global.
                                            RequestHelper.launchRequest(
                                                viewModel,
                                                EmailRegisterCall(param, registrationCountry, null),
                                                ViewModelCallback2(viewModel, 10),
                                                ViewModelCallback2(viewModel, 11),
                                                RequestScope.Global
                                            )
                                        } else {
                                            val viewModel = activity.getAccountViewModel()
                                            // Phone registration also sends the country code and
                                            // referral code. Email registration sends neither.
                                            val param = RegisterParam(
                                                activity.countryCode,
                                                account,
                                                accountText,
                                                password,
                                                activity.referralCode,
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
                // A blank pendingText copies nothing and shows no toast.
                if (activity.pendingText.isBlank()) {
                } else {
                    run {
                        run {
                            ScreenUtils.copyText(activity.pendingText)
                            val toast = activity.getString(R.string.admin_copy_success)
                            AppUtils.showToast(toast)
                        }
                    }
                }
            }

            else -> {
                // Every id other than 0 to 7 lands here.
                activity.showLocaleDialog(true)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
