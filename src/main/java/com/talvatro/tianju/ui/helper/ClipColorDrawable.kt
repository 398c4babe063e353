/*
 * Fills a view with a flat color, but when a height provider is given it clips painting to the
 * band from the view's top down to that height. The height is read on every draw, so the band
 * follows changes in it.
 */
package com.talvatro.tianju.ui.helper

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View

class ClipColorDrawable(
    val heightProvider: (() -> Number)?,
    val view: View,
    color: Int
) : ColorDrawable(color) {

    override fun draw(canvas: Canvas) {
        val save = canvas.save()
        // Only paint the top part of the view when a height is supplied.
        heightProvider?.let {
            canvas.clipRect(
                0, 0, view.width, it().toInt()
            )
        }
        super.draw(canvas)
        // Restoring to the saved count keeps the clip from affecting later drawing on the same
        // canvas.
        canvas.restoreToCount(save)
    }
}
