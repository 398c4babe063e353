package com.talvatro.tianju.databinding

import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2

/**
 * Views of the ranking screen (layout index): the cover of the chosen series, which is also its
 * watch button, the rank tabs, the toolbar and the pager of ranking lists. [variant] is the number
 * the screen passes last.
 */
class HomeEpisodePhbLayoutBinding(
    private val rootView: ConstraintLayout,
    val contentView: ConstraintLayout,
    val ivBg: ImageView,
    val rvTab: RecyclerView,
    val toolbar: Toolbar,
    val viewPager: ViewPager2,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    val contentLayout: ConstraintLayout get() = contentView
    val watchButton: ImageView get() = ivBg
}
