// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.core.BasePopupView
import com.talvatro.tianju.R

/**
 * A drop-down popup: its content spans the screen's width right below PopupInfo.atView (or right
 * above it with isShowUp), and only the part of the screen on that side of the anchor is dimmed.
 */
abstract class PartShadowPopupView(context: Context) : BasePopupView(context) {

    /** The content opens above the anchor instead of below it. */
    var isShowUp: Boolean = false

    private val shadowView = View(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The content container, found under R.id.attach_popup_container. */
    var attachPopupContainer: FrameLayout = FrameLayout(context).also {
        it.id = R.id.attach_popup_container
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    override val popupContentView: ViewGroup
        get() = attachPopupContainer

    override fun movesWithKeyboard(): Boolean = false

    override fun applyShadow(color: Int) {
        setBackgroundColor(Color.TRANSPARENT)
        shadowView.setBackgroundColor(color)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val anchor = AttachPopupView.anchorRect(this, popupInfo.atView) ?: return
        val content = attachPopupContainer
        if (isShowUp) {
            content.translationY = (anchor.top - popupInfo.offsetY - content.height).toFloat()
            // The dimmed part ends at the anchor's top.
            shadowView.translationY = (anchor.top - height).toFloat()
        } else {
            content.translationY = (anchor.bottom + popupInfo.offsetY).toFloat()
            shadowView.translationY = anchor.bottom.toFloat()
        }
    }
}
