package com.talvatro.tianju.databinding

import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of a system notification (layout activity_system_notification_detail): header image,
 * toolbar, time, title and the web view of its content.
 */
class ActivitySystemNotificationDetailBinding(
    private val rootView: ConstraintLayout,
    val container: ConstraintLayout,
    val ivTop: ImageView,
    val toolbar: Toolbar,
    val timeView: TextView,
    val titleView: TextView,
    val webView: WebView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
