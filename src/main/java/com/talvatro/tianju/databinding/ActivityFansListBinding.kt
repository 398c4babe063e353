package com.talvatro.tianju.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2

/**
 * Views of the fans and following screen (layout activity_fans_list): the header image, the two
 * tab titles, the toolbar and the pager of the two lists. [variant] is the number the screen
 * passes last.
 */
class ActivityFansListBinding(
    private val rootView: ConstraintLayout,
    val container: ConstraintLayout,
    val ivTop: ImageView,
    val firstTab: TextView,
    val secondTab: TextView,
    val toolbar: Toolbar,
    val viewPager: ViewPager2,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /** The full-width area whose width sizes the header image. */
    val bg2: ConstraintLayout get() = container
}
