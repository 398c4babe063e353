// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.interfaces

import com.lxj.xpopup.core.ImageViewerPopupView

/** Told when an image viewer moves to another image, so the caller can follow it in its list. */
interface OnSrcViewUpdateListener {
    fun onSrcViewUpdate(popupView: ImageViewerPopupView, position: Int)
}
