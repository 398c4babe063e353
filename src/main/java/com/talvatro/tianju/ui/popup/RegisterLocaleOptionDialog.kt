/*
 * Bottom sheet that lists locale options in a RecyclerView driven by SeriesRewardAdapter, which
 * starts from selectedValue and tracks the current selection. The close button dismisses without a
 * result. Confirm looks up the option that matches the adapter's selection and passes it to
 * onConfirm before dismissing.
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import app.series.ui.LocaleOption
import app.series.ui.SeriesRewardAdapter

class RegisterLocaleOptionDialog(
    context: AppCompatActivity,
    private val titleResId: Int,
    private val options: List<LocaleOption>,
    selectedValue: String,
    val onConfirm: (LocaleOption) -> Unit,
) : NavigationBarBottomPopupView(context) {

    /**
     * The adapter is created at construction, before onCreate, so its selection exists as soon as
     * the dialog is built; its item callback is empty.
     */
    val adapter : SeriesRewardAdapter = SeriesRewardAdapter(options, selectedValue) { }

    override fun getImplLayoutId(): Int = R.layout.dialog_register_locale_option

    override fun onCreate() {
        findViewById<TextView>(R.id.title).setText(titleResId)
        findViewById<ImageView>(R.id.closeBtn)
            .setOnClickListener { dismiss() }
        val recyclerView: RecyclerView = findViewById(R.id.optionList)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        // With nested scrolling off, the list does not dispatch nested scroll events to its
        // parents.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<TextView>(R.id.confirmBtn)
            .setOnClickListener {
                // The option whose value matches the adapter's selected value is confirmed. When
                // none matches, for example with an empty list, nothing is confirmed.
                val selected = options.firstOrNull { SeriesRewardAdapter.sameValue(it.value, adapter.selectedValue.orEmpty()) }
                    ?: return@setOnClickListener
                onConfirm(selected)
                dismiss()
            }
    }
}
