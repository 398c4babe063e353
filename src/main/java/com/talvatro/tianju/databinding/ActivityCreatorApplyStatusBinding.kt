package com.talvatro.tianju.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of the creator application status screen (layout activity_creator_apply_status): the
 * confirm button, status icon, toolbar, description and title. [variant] is the number the screen
 * passes last.
 */
class ActivityCreatorApplyStatusBinding(
    private val rootView: ConstraintLayout,
    val btnConfirm: TextView,
    val container: ConstraintLayout,
    val ivStatusIcon: ImageView,
    val toolbar: Toolbar,
    val tvStatusDesc: TextView,
    val tvStatusTitle: TextView,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
