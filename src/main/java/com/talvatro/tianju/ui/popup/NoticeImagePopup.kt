/*
 * Centered popup that shows a notice image loaded from the bean's URL with a corner value of 20.
 * Tapping the image runs onImageClick and then closes the popup, while the close button only
 * closes it.
 */
package com.talvatro.tianju.ui.popup

import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PopupBean
import com.lxj.xpopup.core.CenterPopupView
import app.cover.ImageLoader

class NoticeImagePopup(
    private val activity: AppCompatActivity,
    private val popup: PopupBean,
    val onImageClick: () -> Unit,
) : CenterPopupView(activity) {
    var onDismissCallback: (() -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_notice_image
    }

    override fun onCreate() {
        val image: ImageView = findViewById(R.id.noticeImage)
        ImageLoader.load(activity, image, popup.imageUrl, 20)
        image.setOnClickListener {
            onImageClick()
            dismiss()
        }
        //押下按钮
        findViewById<ImageView>(R.id.closeBtn)
            .setOnClickListener { dismiss() }
    }

    override fun onDismiss() {
        // Runs before the base dismiss handling, so the caller is notified on both the image-tap
        // path and the close-button path.
        onDismissCallback?.invoke()
        super.onDismiss()
    }
}
