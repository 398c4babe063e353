/*
 * Forwards every afterTextChanged event to a zero-argument callback, while beforeTextChanged and
 * onTextChanged do nothing. Every caseIndex value leads to the same call, and the callback
 * receives neither the text nor the index.
 */
package app.ui.callbacks

import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Lambda

class TextChangedWatcher(
    lambda: Any,
    val caseIndex: Int
) : TextWatcher {
    /**
     * The cast happens at construction, so a lambda that is not a Function0 fails there with
     * ClassCastException rather than on the first edit.
     */
    val callback: Function0<*> = lambda as Function0<*>

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        when (caseIndex) {
            else -> Unit
        }
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        when (caseIndex) {
            else -> Unit
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        when (caseIndex) {
            0 -> callback.invoke()
            1 -> callback.invoke()
            2 -> callback.invoke()
            3 -> callback.invoke()
            4 -> callback.invoke()
            5 -> callback.invoke()
            6 -> callback.invoke()
            7 -> callback.invoke()
            8 -> callback.invoke()
            else -> callback.invoke()
        }
    }
}
