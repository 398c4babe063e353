// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

/** A popup whose content sits in the middle of the screen. */
abstract class CenterPopupView(context: Context) : BasePopupView(context) {

    val centerPopupContainer: FrameLayout = FrameLayout(context).also {
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override val popupContentView: ViewGroup
        get() = centerPopupContainer
}
