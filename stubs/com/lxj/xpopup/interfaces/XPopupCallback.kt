// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.interfaces

import com.lxj.xpopup.core.BasePopupView

/** Told when a popup has been shown and when it has been dismissed. */
interface XPopupCallback {
    fun onShow(popupView: BasePopupView)

    fun onDismiss(popupView: BasePopupView)
}
