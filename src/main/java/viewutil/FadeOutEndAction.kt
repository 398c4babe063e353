package viewutil

import android.view.View

/**
 * Ends a fade-out: the faded view is taken out of the layout and set back to full alpha and no
 * offset, so a later fade-in starts clean.
 */
class FadeOutEndAction(private val view: View) : Runnable {
    override fun run() {
        view.visibility = View.GONE
        view.alpha = 1f
        view.translationY = 0f
    }
}
