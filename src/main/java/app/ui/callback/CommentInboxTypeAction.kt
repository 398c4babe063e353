/*
 * Runnable that reports a comment inbox type choice to the popup's onSelected: kind 0 passes
 * 0 (the first row), and every other kind passes 1.
 */
package app.ui.callback

import com.talvatro.tianju.ui.popup.CommentInboxTypePopup

class CommentInboxTypeAction(private val owner: CommentInboxTypePopup, private val kind: Int) :
    Runnable {
    override final fun run() {
        when (this.kind) {
            0 -> {
                owner.onSelected.invoke(0)
            }

            else -> {
                owner.onSelected.invoke(1)
            }
        }
    }
}
