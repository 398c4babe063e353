package com.talvatro.tianju.databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of the language settings screen (layout activity_settings): back button, the language
 * section with its radio group and one button per language, and the title. [variant] is the number
 * the screen passes last.
 */
class ActivitySettingsBinding(
    private val rootView: LinearLayout,
    val backButton: ImageView,
    val languageLayout: LinearLayout,
    val englishButton: RadioButton,
    val languageGroup: RadioGroup,
    val thaiButton: RadioButton,
    val vietnameseButton: RadioButton,
    val chineseButton: RadioButton,
    val taiwanButton: RadioButton,
    val titleView: TextView,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView
}
