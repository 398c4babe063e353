/*
 * Uses the same bottom layout as the language dialog, retitled, to list four quality values. The
 * adapter gets the caller's selectedIndex, and a tap passes the value at that row to onSelected
 * before closing.
 */
package com.talvatro.tianju.ui.popup

import app.series.ui.SelectedIndexAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import viewutil.setupRecyclerView

class SettingsVideoQualityDialog(
    activity: AppCompatActivity,
    selectedIndex: Int,
    val onSelected: (Int) -> Unit
) : NavigationBarBottomPopupView(activity) {

    /**
     * Callbacks get the value, not the row: row 0 yields -1 and row 3 yields 2.
     */
    val qualities = listOf(-1, 0, 1, 2)
    
    private val adapter by lazy {
        SelectedIndexAdapter(selectedIndex)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_settings_language
    }

    override fun onCreate() {
        // The shared layout's title is replaced here; the list id keeps its rvLanguages name.
        findViewById<TextView>(R.id.tvDialogTitle).setText(R.string.text_video_quality)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            dismiss()
        }
        val rvLanguages = findViewById<RecyclerView>(R.id.rvLanguages)
        rvLanguages.setupRecyclerView(
            layoutManager = LinearLayoutManager(context),
            adapter = adapter
        )
        adapter.setList(qualities)
        adapter.setOnItemClickListener { _, _, position ->
            onSelected.invoke(qualities[position])
            dismiss()
        }
    }
}
