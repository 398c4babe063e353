/*
 * Casts the value passed to i to a_2 and calls finishWithResult when its field a is -1; both
 * actionId values do the same, so the listener acts the same wherever it is registered.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.LoginActivity
import e.a_2
import e.b_2

class LoginResultListener(private val activity: LoginActivity, private val actionId: Int) : b_2 {
    override fun i(o: Any?) {
        val result = o as a_2
        when (actionId) {
            0 -> if (result.a == -1) {
                activity.finishWithResult()
            }
            else -> if (result.a == -1) {
                activity.finishWithResult()
            }
        }
    }
}
