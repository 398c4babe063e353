/*
 * Shows a String value as a toast when showMessage is set. Both variant branches run identical
 * steps.
 */
package app.callbacks2

import app.cover.AppUtils

class ToastLambda(
    private val variant: Int,
    private val showMessage: Boolean,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (variant) {

            0 -> {
                // Casting first means a non-String value throws even when showMessage is false.
                value as String
                if (showMessage) AppUtils.showToast(value)
            }

            else -> {
                value as String
                if (showMessage) AppUtils.showToast(value)
            }
        }
    }
}
