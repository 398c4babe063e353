package com.talvatro.tianju.databinding

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.ui.view.BackdropBlurView
import com.talvatro.tianju.ui.view.CircleImageView

/**
 * Views of the redeem centre (layout activity_redeem_center): the redeem button, the code input,
 * the user's avatar and name, the header image with its blur, the scroll view and the toolbar.
 * [variant] is the number the screen passes last.
 */
class ActivityRedeemCenterBinding(
    private val rootView: ConstraintLayout,
    val btnRedeem: TextView,
    val container: ConstraintLayout,
    val etCode: EditText,
    val ivAvatar: CircleImageView,
    val ivTop: ImageView,
    val blurView: BackdropBlurView,
    val scrollView: NestedScrollView,
    val toolbar: Toolbar,
    val tvInfo: TextView,
    val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
