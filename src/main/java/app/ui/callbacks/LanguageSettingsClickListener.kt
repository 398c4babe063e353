/*
 * Handles clicks on the language settings screen, with the constructor id choosing the action: 0
 * closes the screen, 1 opens the language picker, and any other id saves the selected language and
 * closes. AppUtils.hasLanguageOverride gates both the picker and the save, but the save branch
 * still finishes the activity when an override exists. Each click, whatever its branch, is
 * reported to the analytics tracker afterwards.
 */
package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import android.app.Activity
import android.content.Intent
import android.view.View
import app.callbacks.CallbackDispatcher
import com.talvatro.tianju.ui.activity.LanguageSettingsActivity
import com.talvatro.tianju.ui.popup.SettingsLanguageDialog
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.cover.AppUtils

class LanguageSettingsClickListener(private val activity: LanguageSettingsActivity, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            0 -> {
                activity.finish()
            }

            1 -> {
                // While an override exists, this click does nothing but the tracking at the end.
                if (!AppUtils.hasLanguageOverride()) {
                    run {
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
                        // The dialog starts from the activity's current languageCode, and the
                        // selection comes back through a CallbackDispatcher tagged 21.
                        val popupView: BasePopupView = SettingsLanguageDialog(
                            activity,
                            activity.languageCode,
                            CallbackDispatcher(activity, 21)
                        )
                        popupView.popupInfo = config
                        popupView.show()
                    }
                }
            }

            else -> {
                run {
                    if (!AppUtils.hasLanguageOverride()) {
                        // 保存语言设置
                        val language = AppUtils.normalizeLanguage(activity.languageCode)
                        // The language is stored and applied only if it differs from the stored
                        // value (none stored counts as a change), or if AppUtils reports a change. An
                        // unchanged locale is not applied again.
                        if (language != AppUtils.getString("Language") || AppUtils.isLanguageChanged(
                                activity
                            )
                        ) {
                            // The value is stored before the locale is applied, so the saved
                            // preference and the applied locale use the same code.
                            AppUtils.putString("Language", language)
                            AppUtils.applyAppLocale(language)
                        }

                        // 返回语言代码
                        activity.setResult(
                            Activity.RESULT_OK,
                            Intent().putExtra(
                                "language_settings_language",
                                language
                            )
                        )
                    }
                    activity.finish()
                }
            }
        }
        // This runs after every branch, including the ones that call finish, so closing clicks are
        // tracked as well.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
