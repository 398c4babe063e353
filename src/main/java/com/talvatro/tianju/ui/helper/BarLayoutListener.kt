/*
 * Recomputes the player bar's bottom margin after every global layout pass of the observed view
 * tree.
 */
package com.talvatro.tianju.ui.helper

import android.view.ViewTreeObserver

/** Updates the bar's bottom margin on every global layout pass. */
class BarLayoutListener(
    private val bar: RecentPlayBanner
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() { bar.updateBottomMargin() }
}
