// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup

import android.content.Context
import android.widget.ImageView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.interfaces.XPopupImageLoader

object XPopup {

    /** Gathers the options of one popup and hands them to it. */
    class Builder(private val context: Context) {
        private val popupInfo = PopupInfo()

        /** Gives the popup this builder's options; show() it next. */
        fun asCustom(popupView: BasePopupView): BasePopupView {
            popupView.popupInfo = popupInfo
            return popupView
        }

        /** A full-screen viewer of urls opened at position, from the thumbnail srcView. */
        fun asImageViewer(
            srcView: ImageView?,
            position: Int,
            urls: List<Any>,
            srcViewUpdateListener: OnSrcViewUpdateListener?,
            imageLoader: XPopupImageLoader?,
        ): ImageViewerPopupView {
            val popupView = ImageViewerPopupView(context)
                .setSrcView(srcView, position)
                .setImageUrls(urls)
            popupView.srcViewUpdateListener = srcViewUpdateListener
            popupView.imageLoader = imageLoader
            popupInfo.hasShadowBg = false
            popupView.popupInfo = popupInfo
            return popupView
        }
    }
}
