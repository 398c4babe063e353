/*
 * Wraps the popup manager's dismissCurrent as a no-argument action; both mode branches make the
 * same call.
 */
package app.ui.callback

import app.popup.PopupManager

internal class PopupActionLambda(private val target: PopupManager, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> target.dismissCurrent()
            else -> target.dismissCurrent()
        }
    }
}
