/*
 * Anchored popup listing revenue filter options as text rows, built from the options array when
 * shown, with the row at selectedIndex in bold. init assigns fixed values to inherited fields,
 * among them the screen height and a 10dp pixel size. The width is fixed at 80dp, and each row
 * gets a click listener built from this popup, its index and its text.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.AttachPopupView
import display.DensityUtils

/**
 * Penghasilan tipe pemfilteran pop-up berlabuh
 *
 * Fitur:
 * - AttachPopupView berlabuh
 * - Opsi diisi secara dinamis, opsi terpilih ditebalkan
 * - Klik item memanggil balik pemilihan
 *
 * @param context Context terkait
 * @param options Semua opsi
 * @param selectedIndex Indeks opsi tersorot
 * @param onSelected Callback terpilih, menerima indeks dan teks opsi
 */
class CreatorRevenueTypeAttachPopup(
    context: Context,
    val options: Array<String>,
    val selectedIndex: Int,
    val onSelected: (Int, String) -> Unit
) : AttachPopupView(context) {

    init {
        // Offset dan batas tampilan bawaan
        this.defaultOffsetX = 0
        this.defaultOffsetY = 0
        this.translateX = 0f
        this.translateY = 0f
        this.maxY = DensityUtils.getScreenHeight(getContext())
        this.overflow = DensityUtils.dp2px(getContext(), 10f)
        this.attachPopupContainer = findViewById(R.id.attach_popup_container)
    }

    override fun getPopupWidth(): Int {
        // Converts 80dp to pixels with rounding: at density 2.75, 80*2.75+0.5 = 220.5, which
        // truncates to 220.
        return (80f * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun getImplLayoutId(): Int = R.layout.popup_creator_revenue_type_attach

    override fun onCreate() {
        // Isi opsi secara dinamis
        val container = findViewById<LinearLayout>(R.id.ll_options)
        val inflater = LayoutInflater.from(context)
        options.forEachIndexed { index, text ->
            val item = inflater.inflate(R.layout.item_creator_revenue_type, container, false) as TextView
            item.text = text
            // A selectedIndex outside the array, such as -1, leaves every row in normal weight.
            if (index == selectedIndex) {
                // The row keeps its current typeface family and gains only the bold style.
                item.setTypeface(item.typeface, Typeface.BOLD)
            }
            item.setOnClickListener(
                { onSelected(index, text); dismiss() }
            )
            container.addView(item)
        }
    }
}
