/*
 * Runs one of three locale actions on the register screen, chosen by mode. Modes 0 and 1 each open
 * a RegisterLocaleOptionDialog: mode 0 lists the activity's setup-language options, and mode 1
 * lists a fixed set of eleven locale codes. Each dialog is handed a RegisterLocaleSelectCallback
 * that carries the same snapshot and mode. Any other mode commits the edit: it may store the
 * edited locale, then clears the activity's edit state and refreshes the locale views. All
 * branches share activity.editingLocale, which is preferred over the constructor's state whenever
 * it is non-null.
 */
package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import app.cover.RegistrationLocaleSelection as RegistrationLocale
import app.series.ui.LocaleOption

/**
 * Locale actions on the register screen: mode 0 picks the setup language,
 * mode 1 the app language, any other mode applies the edited locale.
 */
class RegisterLocaleAction(
    private val activity: RegisterActivity,
    private val state: RegistrationLocale,
    private val mode: Int,
) : () -> Unit {
    /**
     * An in-progress edit held in activity.editingLocale takes priority over the snapshot this
     * action was built with, in every branch.
     */
    override fun invoke() {
        when (mode) {
            0 -> {
                val initial = activity.editingLocale ?: state
                // Nothing is shown and no callback is created when the activity is finishing or
                // destroyed.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // Each setup option becomes LocaleOption(value, label) in the same order; the
                    // preselected entry is the snapshot's setupLanguage.
                    val options = activity.setupLanguageOptions.map { LocaleOption(it.value, it.label) }
                    val dialog = RegisterLocaleOptionDialog(
                        activity,
                        2131887368,
                        options,
                        initial.setupLanguage,
                        RegisterLocaleSelectCallback(activity, initial, 0),
                    )
                    // The activity keeps a reference to the dialog from before it is shown.
                    activity.localeOptionDialog = dialog
                    // The dialog dismisses on back press or outside touch, uses a shadow
                    // background rather than a blur, stays alive after dismissal, and does not
                    // move up for the keyboard. Mode 1 uses identical settings.
                    dialog.popupInfo = PopupInfo().apply {
                        this.isDismissOnBackPressed = true
                        this.isDismissOnTouchOutside = true
                        this.autoDismiss = true
                        this.atView = null
                        this.watchView = null
                        this.hasBlurBg = false
                        this.hasShadowBg = true
                        this.popupAnimation = null
                        this.maxWidth = 0
                        this.hasStatusBar = true
                        this.isLightStatusBar = false
                        this.isDestroyOnDismiss = false
                        this.shadowBgColor = 0
                        this.isMoveUpToKeyboard = false
                    }
                    dialog.show()
                }
            }
            1 -> {
                val current = activity.editingLocale ?: state
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // Codes follow the language_REGION form, for example en_US; the preselected
                    // entry is the snapshot's language.
                    val options = listOf(
                        LocaleOption("en_US", "English"),
                        LocaleOption("zh_CN", "\u7b80\u4f53\u4e2d\u6587"),
                        LocaleOption("zh_TW", "\u7e41\u9ad4\u4e2d\u6587"),
                        LocaleOption("ja_JP", "\u65e5\u672c\u8a9e"),
                        LocaleOption("ko_KR", "\ud55c\uad6d\uc5b4"),
                        LocaleOption("pt_BR", "Portugu\u00eas"),
                        LocaleOption("es_ES", "Espa\u00f1ol"),
                        LocaleOption("fr_FR", "Fran\u00e7ais"),
                        LocaleOption("id_ID", "Bahasa Indonesia"),
                        LocaleOption("th_TH", "\u0e44\u0e17\u0e22"),
                        LocaleOption("vi_VN", "Ti\u1ebfng Vi\u1ec7t"),
                    )
                    // Passing mode 1 to the callback marks this dialog's result as the app
                    // language rather than the setup language.
                    val dialog = RegisterLocaleOptionDialog(
                        activity,
                        2131887371,
                        options,
                        current.language,
                        RegisterLocaleSelectCallback(activity, current, 1),
                    )
                    activity.localeOptionDialog = dialog
                    dialog.popupInfo = PopupInfo().apply {
                        this.isDismissOnBackPressed = true
                        this.isDismissOnTouchOutside = true
                        this.autoDismiss = true
                        this.atView = null
                        this.watchView = null
                        this.hasBlurBg = false
                        this.hasShadowBg = true
                        this.popupAnimation = null
                        this.maxWidth = 0
                        this.hasStatusBar = true
                        this.isLightStatusBar = false
                        this.isDestroyOnDismiss = false
                        this.shadowBgColor = 0
                        this.isMoveUpToKeyboard = false
                    }
                    dialog.show()
                }
            }
            else -> {
                // This branch applies the edit instead of opening a dialog.
                val holder = activity.registrationLocale
                val applied = activity.editingLocale ?: state
                // Only stored while no confirmed locale is set
                if (holder.confirmed == null) {
                    // If a confirmed locale already exists, the edited choice is discarded here,
                    // but the edit state below is still cleared.
                    holder.selected = applied
                }
                // Once editingLocale is cleared, a later mode 0 or 1 action falls back to its
                // constructor state again.
                activity.editingLocale = null
                activity.localeDialog = null
                activity.updateLocaleViews()
            }
        }
    }
}
