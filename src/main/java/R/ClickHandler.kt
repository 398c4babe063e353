package R

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Result of a screen opened for a result. Kind 17 (the reset-password code screen, after the new
 * password screen) closes the opener with OK when the opened screen finished with OK, so the
 * whole reset chain returns to where it began; any other result leaves the opener showing.
 */
class ClickHandler(private val target: Any, private val kind: Int) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            else -> if (result.resultCode == Activity.RESULT_OK) {
                val activity = target as Activity
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }
}
