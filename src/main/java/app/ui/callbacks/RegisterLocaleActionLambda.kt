/*
 * Runs the registration locale flow on RegisterActivity: actionId 0 opens a country picker, 1
 * opens a language picker, and any other value commits the chosen locale. Both pickers start from
 * the pending locale, or the captured default if none is pending. They pass each pick to
 * RegisterLocaleLambda, which writes a new pending locale back to the activity. The
 * commit branch must therefore run after the pickers to see their picks, and it clears the pending
 * state so the next flow starts from defaultLocale again.
 */
package app.ui.callbacks

import com.lxj.xpopup.core.PopupInfo
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import app.cover.RegistrationLocaleSelection
import app.series.ui.LocaleOption

class RegisterLocaleActionLambda(
    private val activity: RegisterActivity,
    private val defaultLocale: RegistrationLocaleSelection,
    private val actionId: Int
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                // A pending value wins over the default, so reopening a picker preselects the last
                // pick that was not yet committed.
                val locale = activity.editingLocale ?: defaultLocale
                // No picker is built once the activity is finishing or destroyed.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // Country options are copied from the activity's list, taking value as the
                    // code and label as the shown text.
                    val options = activity.localeOptions.map { LocaleOption(it.value, it.label) }
                    // Preselects the current country, and selection lambda 0 replaces only the
                    // country.
                    val dialog = RegisterLocaleOptionDialog(
                        activity,
                        2131887374,
                        options,
                        locale.country,
                        RegisterLocaleLambda(activity, locale, 0)
                    )
                    // Kept on the activity so the selection lambda can clear it after a pick.
                    activity.localeOptionDialog = dialog
                    // Popup options applied to the dialog before it is shown
                    val popupInfo = PopupInfo()
                    popupInfo.isDismissOnBackPressed = true
                    popupInfo.isDismissOnTouchOutside = true
                    popupInfo.autoDismiss = true
                    popupInfo.atView = null
                    popupInfo.watchView = null
                    popupInfo.hasBlurBg = false
                    popupInfo.hasShadowBg = true
                    popupInfo.popupAnimation = null
                    popupInfo.maxWidth = 0
                    popupInfo.hasStatusBar = true
                    popupInfo.isLightStatusBar = false
                    popupInfo.isDestroyOnDismiss = false
                    popupInfo.shadowBgColor = 0
                    popupInfo.isMoveUpToKeyboard = false
                    dialog.popupInfo = popupInfo
                    dialog.show()
                }
            }
            1 -> {
                val locale = activity.editingLocale ?: defaultLocale
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // The language list is fixed here rather than read from the activity, and each
                    // code pairs a language with a region.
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
                        LocaleOption("vi_VN", "Ti\u1ebfng Vi\u1ec7t")
                    )
                    // Preselects the current language, and selection lambda 1 replaces only the
                    // language.
                    val dialog = RegisterLocaleOptionDialog(
                        activity,
                        2131887377,
                        options,
                        locale.language,
                        RegisterLocaleLambda(activity, locale, 1)
                    )
                    activity.localeOptionDialog = dialog
                    // Popup options applied to the dialog before it is shown
                    val popupInfo = PopupInfo()
                    popupInfo.isDismissOnBackPressed = true
                    popupInfo.isDismissOnTouchOutside = true
                    popupInfo.autoDismiss = true
                    popupInfo.atView = null
                    popupInfo.watchView = null
                    popupInfo.hasBlurBg = false
                    popupInfo.hasShadowBg = true
                    popupInfo.popupAnimation = null
                    popupInfo.maxWidth = 0
                    popupInfo.hasStatusBar = true
                    popupInfo.isLightStatusBar = false
                    popupInfo.isDestroyOnDismiss = false
                    popupInfo.shadowBgColor = 0
                    popupInfo.isMoveUpToKeyboard = false
                    dialog.popupInfo = popupInfo
                    dialog.show()
                }
            }
            else -> {
                val holder = activity.registrationLocale
                val locale = activity.editingLocale ?: defaultLocale
                // The chosen locale is stored only while no override value is set
                if (holder.pendingValue == null) {
                    holder.value = locale
                }
                // The pending value and the dialog are cleared even when an override blocked the
                // store, so an uncommitted pick is dropped.
                activity.editingLocale = null
                activity.localeDialog = null
                // Views are refreshed after the holder changes, so they show the committed value.
                activity.updateLocaleDisplay()
            }
        }
    }
}
