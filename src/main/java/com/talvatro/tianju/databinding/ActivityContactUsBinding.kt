package com.talvatro.tianju.databinding

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.databinding.ItemCardBinding

/**
 * Views of the contact screen (layout activity_contact_us): the e-mail and QQ rows, the toolbar
 * and its title. [variant] is the number the screen passes last.
 */
class ActivityContactUsBinding(
    val container: ConstraintLayout,
    val rowEmail: ItemCardBinding,
    val rowQq: ItemCardBinding,
    val toolbar: Toolbar,
    val title: TextView,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = container
}
