// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talvatro.tianju.R

/** A popup whose content spans the bottom of the screen. */
abstract class BottomPopupView(context: Context) : BasePopupView(context) {

    /** The content container, found under R.id.smartDragLayout. */
    var bottomPopupContainer: FrameLayout = FrameLayout(context).also {
        it.id = R.id.smartDragLayout
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    override val popupContentView: ViewGroup
        get() = bottomPopupContainer
}
