/*
 * Builds the settings screen, lets the user choose one of five app languages with a radio group,
 * and returns on the back button. onCreate inflates the layout, checks each required child view,
 * wraps them in ActivitySettingsBinding and preselects the button for the current language. The
 * activity itself listens to the group: each checked change maps the button id to a locale code
 * through languageByButtonId, then saves and applies it through AppUtils. The language section is
 * hidden, and no language is saved, while AppUtils.hasLanguageOverride() returns true.
 */
package com.talvatro.tianju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBindings

import com.talvatro.tianju.databinding.ActivitySettingsBinding
import com.talvatro.tianju.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import app.cover.AppUtils

class SettingsActivity : AppCompatActivity(), RadioGroup.OnCheckedChangeListener {

    /**
     * Set in onCreate before any listener is attached, so callbacks can read it.
     */
    lateinit var binding: ActivitySettingsBinding

    /**
     * Radio button id to locale code used by onCheckedChanged; an id missing from this map changes
     * nothing.
     */
    @JvmField
    val languageByButtonId = mapOf(
        R.id.rb_settings_language_chinese to "zh_CN",
        R.id.rb_settings_language_english to "en_US",
        R.id.rb_settings_language_chinese_taiwan to "zh_TW",
        R.id.rb_settings_language_thai to "th_TH",
        R.id.rb_settings_language_vi to "vi_VN"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the root is attached later by setContentView.
        val view = layoutInflater.inflate(R.layout.activity_settings, null, false)

        // Looks up a required child view and fails with its resource name when it is absent
        fun <T : View> requireView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        val backButton = requireView<ImageView>(R.id.iv_settings_back)
        val languageLayout = requireView<LinearLayout>(R.id.ll_settings_language)
        val englishButton = requireView<RadioButton>(R.id.rb_settings_language_english)
        val languageGroup = requireView<RadioGroup>(R.id.rg_settings_language)
        val thaiButton = requireView<RadioButton>(R.id.rb_settings_language_thai)
        val vietnameseButton = requireView<RadioButton>(R.id.rb_settings_language_vi)
        val chineseButton = requireView<RadioButton>(R.id.rb_settings_language_chinese)
        val taiwanButton = requireView<RadioButton>(R.id.rb_settings_language_chinese_taiwan)
        requireView<SwitchCompat>(R.id.sw_settings)
        val titleView = requireView<TextView>(R.id.tv_settings_title)

        // Throws ClassCastException if the layout root is not a LinearLayout.
        val root = view as LinearLayout
        binding = ActivitySettingsBinding(
            root, backButton, languageLayout, englishButton, languageGroup, thaiButton,
            vietnameseButton, chineseButton, taiwanButton, titleView, 4
        )
        setContentView(root)
        binding.titleView.text = getString(R.string.settings)

        if (AppUtils.hasLanguageOverride()) {
            binding.languageLayout.visibility = android.view.View.GONE
        } else {
            binding.languageLayout.visibility = android.view.View.VISIBLE
            val currentLanguage = AppUtils.getCurrentLanguage(this)
            // Any unlisted or unknown language string falls back to checking the Chinese button.
            when (currentLanguage) {
                "en_US" -> binding.englishButton.isChecked = true
                "zh_CN" -> binding.chineseButton.isChecked = true
                "th_TH" -> binding.thaiButton.isChecked = true
                "vi_VN" -> binding.vietnameseButton.isChecked = true
                "zh_TW" -> binding.taiwanButton.isChecked = true
                else -> binding.chineseButton.isChecked = true
            }
            // Attached after the initial check so that preselecting a button does not trigger a
            // save.
            binding.languageGroup.setOnCheckedChangeListener(this)
        }

        binding.backButton.setOnClickListener {
            finish()
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Rechecked on every change, not only when the screen is built.
        if (AppUtils.hasLanguageOverride()) {
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            return
        }
        val newLanguage = languageByButtonId[checkedId]
        if (newLanguage == null) {
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            return
        }
        val currentLanguage = AppUtils.getCurrentLanguage(this)
        // Example: current "en_US" and Thai tapped gives "th_TH", which differs, so it is saved
        // and applied; the same code is still reapplied when AppUtils.isLanguageChanged returns
        // true.
        if (newLanguage != currentLanguage || AppUtils.isLanguageChanged(this)) {
            AppUtils.saveLanguage(this, newLanguage)
            AppUtils.applyAppLocale(newLanguage)
        }
        // Each of the three exit paths reports the checked id to the analytics helper exactly
        // once.
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
    }
}
