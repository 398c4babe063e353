package app.callbacks2

import app.cover.AppUtils

// kind: 0, 1 = run action only; else = show the message, then run action
class MessageRetryCallback(private val kind: Int, private val action: () -> Unit) : Function1<String, Unit> {
    override fun invoke(msg: String) {
        // Kinds 0 and 1 skip the toast; for any other kind the toast is shown before action runs.
        when (kind) {
            0 -> action()
            1 -> action()
            else -> {
                AppUtils.showToast(msg)
                action()
            }
        }
    }
}
