/*
 * Applies a picker screen's result back onto InitialSetupActivity, acting only when the result
 * code is RESULT_OK. Mode 0 handles a label choice and any other mode handles a language choice.
 * Both paths set fields on the activity before calling its apply method, so that method sees the
 * new values.
 */
package app.ui.callbacks

import android.app.Activity
import android.widget.TextView
import com.talvatro.tianju.ui.activity.InitialSetupActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class InitialSetupResultCallback(val activity: InitialSetupActivity, val mode: Int) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (mode) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val selectedLabel = result.data?.getStringExtra("setup_selected_value")
                        ?.takeIf { it.isNotBlank() }
                    if (selectedLabel != null) {
                        // 仅当真正改变了选项才算"已修改"，否则仍算"未修改"。
                        if (!selectedLabel.equals(activity.country)) {
                            activity.marketConfirmed = false
                        }
                        // The assignment comes after the comparison so that the comparison still
                        // sees the previous label.
                        activity.country = selectedLabel
                        activity.countryChanged = true
                        activity.applyLanguage()
                    }
                }
            }
            else -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.getStringExtra("setup_selected")?.let { selected ->
                        (activity.binding.subtitleText as TextView).text = selected
                        // Maps the shown language name to a locale code; for example "日本語" becomes
                        // "ja_JP". A name not in the list keeps the previous selectedLocale, while
                        // the text view still shows the new name.
                        activity.selectedLanguage = when (selected) {
                            "English" -> "en_US"
                            "한국어" -> "ko_KR"
                            "日本語" -> "ja_JP"
                            "繁體中文" -> "zh_TW"
                            "Español" -> "es_ES"
                            "Português" -> "pt_BR"
                            "Français" -> "fr_FR"
                            "ไทย" -> "th_TH"
                            "Tiếng Việt" -> "vi_VN"
                            "Bahasa Indonesia" -> "id_ID"
                            else -> activity.selectedLanguage
                        }
                        // The flag is set before applyLocale so that the apply step sees that a
                        // choice has been made.
                        activity.languageChanged = true
                        activity.applyLanguage()
                    }
                }
            }
        }
    }
}
