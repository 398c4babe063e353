// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.interfaces

import android.widget.ImageView

/** Loads one image of an image viewer into its page. */
interface XPopupImageLoader {
    fun loadImage(position: Int, uri: Any, imageView: ImageView)
}
