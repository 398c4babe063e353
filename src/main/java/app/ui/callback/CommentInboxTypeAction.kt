/*
 * Runnable that reports a comment inbox type choice to the popup's onTypeSelected: kind 0 passes
 * false, and every other kind passes true.
 */
package app.ui.callback

import com.talvatro.tianju.ui.popup.CommentInboxTypePopup

class CommentInboxTypeAction(private val owner: CommentInboxTypePopup, private val kind: Int) :
    Runnable {
    override final fun run() {
        when (this.kind) {
            0 -> {
                owner.onTypeSelected.invoke(false)
            }

            else -> {
                owner.onTypeSelected.invoke(true)
            }
        }
    }
}
