/*
 * Bottom sheet that shows the entries of PlaybackSettings.listeners in a three-column grid and
 * reports the tapped position through itemClick. The constructor's quality goes only to
 * TrackSelectAdapter, which is created on first use in onCreate. A tapped item is passed on
 * without closing the sheet; only the cancel button dismisses it.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapterutil.bindItemClick
import app.cover.GridSpacingItemDecoration
import app.cover.PlaybackSettings
import app.series.ui.TrackSelectAdapter
import com.talvatro.tianju.R
import viewutil.setupRecyclerView

class VideoQualityDialog(val mContext: Context, quality: Int) :
    NavigationBarBottomPopupView(mContext) {
    private val rvList by lazy { findViewById<RecyclerView>(R.id.rvList) }
    private val ivCancel by lazy { findViewById<ImageView>(R.id.ivCancel) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }

    private val videoQualityDialogAdapter by lazy { TrackSelectAdapter(quality) }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_video_selection_standard
    }

    /**
     * lateinit: a tap before the caller assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var itemClick: (Int) -> Unit


    override fun onCreate() {
        rvList.setupRecyclerView(GridLayoutManager(mContext, 3), videoQualityDialogAdapter)
        // 16dp spacing between grid items
        rvList.addItemDecoration(GridSpacingItemDecoration(3, (16f * mContext.resources.displayMetrics.density + 0.5f).toInt(), true))
        tvTitle.text = mContext.getString(R.string.metric)
        videoQualityDialogAdapter.setList(PlaybackSettings.listeners);
        // The position handed to itemClick is the index into PlaybackSettings.listeners.
        videoQualityDialogAdapter.bindItemClick { _: View?, pos: Int, _: Any? -> itemClick(pos) }
        ivCancel.setOnClickListener { dismiss() }
    }
}
