/*
 * Shows a bottom sheet of sleep-timer choices, marks the row whose value matches the one passed
 * in, and passes a tapped row to the caller before closing. onCreate fills the list and wires the
 * taps. The caller must assign itemClick before any row can be tapped.
 */
package com.talvatro.tianju.ui.popup

import app.series.ui.BillingStatusAdapter
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import listener.itemClick
import app.model.StatusItemSimple
import recycler.setup

class DramaTimerDialog(
    private val mContext: Context,
    private val selectedValue: String,
) : NavigationBarBottomPopupView(mContext) {

    private val rvList by lazy { findViewById<RecyclerView>(R.id.rv_list) }
    private val ivCancel by lazy { findViewById<ImageView>(R.id.iv_cancel) }

    val timerListAdapter by lazy { BillingStatusAdapter(R.layout.item_filter_status, null) }

    /**
     * This is read at tap time, so it must be assigned before the user can tap a row. Reading it
     * while unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var itemClick: (StatusItemSimple) -> Unit

    override fun getImplLayoutId(): Int = R.layout.dialog_server_detail

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_title).setText(R.string.dramaTimer)

        rvList.setup(LinearLayoutManager(mContext), timerListAdapter)

        timerListAdapter.setList(
            ArrayList<StatusItemSimple>().apply {
                // Each value is a string: minutes, "0" for off, or "-1" for episode end. The
                // onEach below marks a row only on an exact string match. For example, "30" marks
                // the 30-minute row, while a value not in this list leaves every row unmarked.
                add(StatusItemSimple(mContext.getString(R.string.dramaTimerOff), "0"))
                add(StatusItemSimple(mContext.getString(R.string.dramaTimer10Min), "10"))
                add(StatusItemSimple(mContext.getString(R.string.dramaTimer20Min), "20"))
                add(StatusItemSimple(mContext.getString(R.string.dramaTimer30Min), "30"))
                add(StatusItemSimple(mContext.getString(R.string.dramaTimer60Min), "60"))
                add(StatusItemSimple(mContext.getString(R.string.dramaTimer90Min), "90"))
                add(StatusItemSimple(mContext.getString(R.string.dramaTimerEpisodeEnd), "-1"))
            }.onEach { it.selected = it.value == selectedValue })

        // Click
        timerListAdapter.itemClick { _, _, item ->
            itemClick.invoke(item as StatusItemSimple)
            // The callback runs before dismiss, so the caller gets the choice while the sheet is
            // still showing.
            dismiss()
        }
        ivCancel.setOnClickListener {
            dismiss()
        }

    }

}
