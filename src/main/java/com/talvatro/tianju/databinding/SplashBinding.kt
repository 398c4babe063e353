package com.talvatro.tianju.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.ui.view.LoadingProgressView

/**
 * Views of the splash screen (layout splash_layout): the content container, the ad or logo image,
 * the loading indicator, the skip button (tv_splash, which also shows the countdown), the heading
 * (tv_heading) and the extra view.
 */
class SplashBinding(
    private val rootView: ConstraintLayout,
    val container: ConstraintLayout,
    val logoImage: ImageView,
    val progressView: LoadingProgressView,
    val skipButton: TextView,
    val titleText: TextView,
    val extraView: View,
) : ViewBinding {

    /** The skip button shows the seconds left. */
    val countdownText: TextView get() = skipButton

    override fun getRoot(): ConstraintLayout = rootView
}
