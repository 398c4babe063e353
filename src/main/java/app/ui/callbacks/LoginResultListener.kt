/*
 * Casts the value passed to i to a_2 and calls finishWithResult when its field a is -1; both
 * actionId values do the same, so the listener acts the same wherever it is registered.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.LoginActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class LoginResultListener(private val activity: LoginActivity, private val actionId: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (actionId) {
            0 -> if (result.resultCode == -1) {
                activity.finishWithResult()
            }
            else -> if (result.resultCode == -1) {
                activity.finishWithResult()
            }
        }
    }
}
