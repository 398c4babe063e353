/*
 * Runs the index refresh loop only while the activity is resumed; repeatOnLifecycle cancels it
 * when the activity drops below RESUMED and restarts it on the next resume.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.ui.activity.IndexActivity

class IndexResumeCoroutine(private val activity: IndexActivity) {

    suspend fun run() {
        activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            with(IndexRefreshLoop(activity)) { refresh() }
        }
    }
}
