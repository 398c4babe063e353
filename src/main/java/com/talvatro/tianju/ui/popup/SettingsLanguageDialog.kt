/*
 * Bottom popup listing ten fixed language options. The passed code becomes the adapter's selected
 * value, and tapping a row hands that option to onSelected and then closes the popup. The back
 * button closes it without a callback.
 */
package com.talvatro.tianju.ui.popup

import app.series.ui.SelectableTextAdapter
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import viewutil.setupRecyclerView
import app.ui.callback.SettingsLanguageOption

internal class SettingsLanguageDialog(
    activity: AppCompatActivity,
    selectedLanguageCode: String,
    val onSelected: (SettingsLanguageOption) -> Unit
) : NavigationBarBottomPopupView(activity) {

    /**
     * The adapter shows this very list, so a row's position indexes it directly, and the order
     * here is the display order.
     */
    val languages = listOf(
        SettingsLanguageOption("en_US", R.string.text_english),
        SettingsLanguageOption("zh_TW", R.string.text_traditional_chinese),
        SettingsLanguageOption("ja_JP", R.string.text_japanese),
        SettingsLanguageOption("ko_KR", R.string.text_korean),
        SettingsLanguageOption("pt_BR", R.string.text_portuguese),
        SettingsLanguageOption("es_ES", R.string.text_spanish),
        SettingsLanguageOption("fr_FR", R.string.text_french),
        SettingsLanguageOption("id_ID", R.string.text_indonesian),
        SettingsLanguageOption("th_TH", R.string.text_thai),
        SettingsLanguageOption("vi_VN", R.string.text_vietnamese)
    )
    
    private val adapter by lazy {
        SelectableTextAdapter(R.layout.item_selectable_text, null).apply { selectedValue = selectedLanguageCode }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_settings_language
    }

    override fun onCreate() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            dismiss()
        }
        val rvLanguages = findViewById<RecyclerView>(R.id.rvLanguages)
        rvLanguages.setupRecyclerView(
            layoutManager = LinearLayoutManager(context),
            adapter = adapter
        )
        // languages is an immutable list, so positions stay valid for the popup's life.
        adapter.setList(languages)
        // onSelected runs before dismiss, so the caller sees the choice while the popup is still
        // showing.
        adapter.setOnItemClickListener { _, _, position ->
            onSelected.invoke(languages[position])
            dismiss()
        }
    }
}
