/*
 * Handles data loaded for InitialSetupActivity and is invoked as a one-argument function. Mode 0
 * receives the list of language options, and any other mode receives the detected language. Both
 * branches do nothing once the activity is finished; otherwise they store the data and then call
 * refreshUi.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.ui.activity.InitialSetupActivity
import kotlin.jvm.internal.Lambda

class InitialSetupDataHandler(val activity: InitialSetupActivity, val mode: Int) : Lambda<Any>(1), Function1<Any?, Any> {

    override fun invoke(data: Any?): Any {
        when (mode) {
            0 -> {
                // The list is cast as nullable, but the !! below throws if it is null while the
                // activity is still active.
                val languages = data as List<SetupLanguageOptionBean>?
                if (!activity.finished) {
                    // 过滤掉 value 或 label 为空白的无效选项
                    activity.languageOptions = languages!!.filter {
                        it.value.isNotBlank() && it.label.isNotBlank()
                    }
                    InitialSetupActivity.refreshUi(activity)
                }
            }
            else -> {
                val lang = data as DetectLanguageBean
                if (!activity.finished) {
                    // Surrounding whitespace is trimmed before the value is stored.
                    activity.detectedLanguage = lang.language.trim()
                    InitialSetupActivity.refreshUi(activity)
                }
            }
        }

        // Unit is returned to satisfy the Function1 contract, since callers ignore the value.
        return Unit
    }
}
