package app.databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of the language settings screen (layout activity_language_settings): the follow-system
 * option with its title and description, the Chinese option, back button, toolbar and the current
 * language's name.
 */
class ActivityLanguageSettingsBinding(
    private val rootView: ConstraintLayout,
    val languageFollowSystem: TextView,
    val btnback: AppCompatImageButton,
    val rootLayout: ConstraintLayout,
    val languageZhCn: FrameLayout,
    val toolbar: FrameLayout,
    val followSystemDescription: TextView,
    val followSystemTitle: TextView,
    val languageName: AppCompatTextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
