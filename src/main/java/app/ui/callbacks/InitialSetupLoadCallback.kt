/*
 * Receives the two asynchronous inputs of the initial language setup: mode 0 gets the list of
 * language options, and any other mode gets the detected language. Each stores its result on the
 * activity and then calls applyDetectedLocale, so that call runs once per result with whatever the
 * other result has stored so far.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.activity.InitialSetupActivity
import kotlin.jvm.internal.Lambda

class InitialSetupLoadCallback(
    private val activity: InitialSetupActivity,
    private val mode: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                val options = it as List<SetupLanguageOptionBean>
                if (activity.isFinishing) return
                // Options with a blank value or label are dropped, so three options where one has
                // an empty label store two.
                activity.languageOptions = options.filter { option ->
                    option.value.isNotBlank() && option.label.isNotBlank()
                }
                InitialSetupActivity.applyDetectedLocale(activity)
                return
            }

            else -> {
                val detect = it as DetectLanguageBean
                if (activity.isFinishing) return
                activity.detectedLanguage = detect.language.trim()
                InitialSetupActivity.applyDetectedLocale(activity)
                return
            }
        }
    }
}
