package com.talvatro.tianju.databinding

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Views of the downloaded episodes screen (layout activity_series_download_episode): the list,
 * toolbar, the delete and edit buttons and the series title. [variant] is the number the screen
 * passes last.
 */
class ActivitySeriesDownloadEpisodeBinding(
    val container: ConstraintLayout,
    val recyclerView: RecyclerView,
    val toolbar: Toolbar,
    val tvDelete: TextView,
    val tvEdit: TextView,
    val tvTitle: TextView,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = container
}
