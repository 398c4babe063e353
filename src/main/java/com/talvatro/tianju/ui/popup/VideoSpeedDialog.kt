/*
 * Bottom sheet listing the speeds from AppUtils.getPlaybackSpeeds, with entries equal to
 * currentSpeed marked selected, and reporting the tapped PlaybackSpeed through itemClick. Tapping
 * an item leaves the sheet open; only the cancel button dismisses it.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapterutil.bindItemClick
import app.cover.AppUtils
import app.series.ui.StatusTextAdapter
import com.talvatro.tianju.R
import app.model.PlaybackSpeed
import viewutil.setupRecyclerView

class VideoSpeedDialog(val mContext: Context, val currentSpeed: Float) :
    NavigationBarBottomPopupView(mContext) {
    private val rvList by lazy { findViewById<RecyclerView>(R.id.rvList) }
    private val ivCancel by lazy { findViewById<ImageView>(R.id.ivCancel) }
    val speedListAdapter by lazy {  StatusTextAdapter(R.layout.item_status_text, null)}


    override fun getImplLayoutId(): Int {
        return R.layout.popup_video_selection_standard
    }

    lateinit var itemClick: (PlaybackSpeed) -> Unit


    override fun onCreate() {
        rvList.setupRecyclerView(LinearLayoutManager(mContext), speedListAdapter)
        val list= ArrayList<PlaybackSpeed>()
        // addAll copies references, so the selected flags below are written on the same
        // PlaybackSpeed objects AppUtils returned.
        list.addAll(AppUtils.getPlaybackSpeeds())
        // Mark the speed that is currently in use
        list.forEach {
            // Exact float equality: if currentSpeed equals no entry, nothing is marked selected.
            it.selected = it.speed == currentSpeed
        }
        speedListAdapter.setList(list)
        speedListAdapter.bindItemClick { _: View?, _: Int, item: Any ->
            itemClick(
                item as PlaybackSpeed
            )
        }

        ivCancel.setOnClickListener { dismiss() }
    }
}
