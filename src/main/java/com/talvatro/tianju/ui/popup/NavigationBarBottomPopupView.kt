/*
 * Base for bottom popups that pad their bottom so content clears a visible navigation bar. On
 * attach it turns off keyboard move-up when the popup's views hold no text editor, then requests
 * insets; inset dispatch and each layout pass then recompute the padding. navBarPadding records
 * the amount it added, so each update replaces that amount rather than stacking onto padding set
 * elsewhere.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.talvatro.tianju.R
import com.lxj.xpopup.core.BottomPopupView
import kotlin.math.min

abstract class NavigationBarBottomPopupView(context: Context) :
    BottomPopupView(context) {

    init {
        bottomPopupContainer = findViewById(R.id.smartDragLayout)
    }

    private val rootLocation = IntArray(2)
    private val location = IntArray(2)
    private var navBarPadding = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // containsTextEditor searches the whole view tree depth-first and stops at the first
        // editor it finds.
        if (!containsTextEditor(popupImplView)) {
            popupInfo.isMoveUpToKeyboard = false
        }
        ViewCompat.requestApplyInsets(this)
    }

    // Pads the bottom so the content clears a visible navigation bar
    private fun updateBottomPadding() {
        val root = rootView
        // Before the first measure the heights are zero and the window positions mean nothing, so
        // nothing changes until a later pass.
        if (height == 0 || root.height == 0) return
        val insets = ViewCompat.getRootWindowInsets(this) ?: return
        root.getLocationInWindow(rootLocation)
        getLocationInWindow(location)
        val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val tapInset = insets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom
        val isNavigationBarVisible = insets.isVisible(WindowInsetsCompat.Type.navigationBars())
        val rLocation = rootLocation[1] + root.height
        val pLocation = location[1] + height
        val padding = if (isNavigationBarVisible) {
            val insetBottom = min(navInset, tapInset)
            // The smaller of the two insets, minus the gap between the popup's bottom and the
            // root's bottom, becomes the padding. Example: inset 48 px and gap 20 px give padding
            // 28, while a gap of 60 px gives 0.
            if (insetBottom > 0) (insetBottom - (rLocation - pLocation)).coerceAtLeast(0) else 0
        } else {
            0
        }
        if (navBarPadding == padding) return
        // The old amount is subtracted first, so repeated calls keep any other bottom padding.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom - navBarPadding + padding)
        navBarPadding = padding
    }

    final override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val rInsets = super.onApplyWindowInsets(insets)
        updateBottomPadding()
        return rInsets
    }

    final override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        updateBottomPadding()
    }

    companion object {
        private fun containsTextEditor(view: View): Boolean {
            if (view.onCheckIsTextEditor()) return true
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    if (containsTextEditor(view.getChildAt(i))) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
