package actions

import com.talvatro.tianju.ui.popup.DramaTimerCustomDialog

/**
 * Hands a value on once a popup has closed. Kind 6: the custom drama timer's minute count goes to
 * the dialog's confirm callback.
 */
class ValueAction(val value: Int, val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            6 -> (target as DramaTimerCustomDialog).onConfirm(value)
            else -> throw IllegalStateException("ValueAction kind $kind has no action")
        }
    }
}
