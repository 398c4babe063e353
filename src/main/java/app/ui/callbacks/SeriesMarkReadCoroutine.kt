/*
 * Marks a series update as read for the user id captured at creation. Login and the stored user id
 * are checked before the request and again after it, so a logout or account switch during the call
 * leaves activity.requestedUserId unset. A non-200 code becomes an exception that is only logged.
 */
package app.ui.callbacks

import android.util.Log
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import java.util.concurrent.CancellationException
import app.api.ApiClient
import app.cover.AppUtils
import app.cover.LoginManager

class SeriesMarkReadCoroutine(
    val userId: String,
    val targetId: String,
    val activity: SeriesNewDetailsActivity
) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) {
        try {
            if (!LoginManager.isLoggedIn() || userId != AppUtils.getStringPref("useId")) {
                return
            }
            val response = ApiClient.service().markCollectUpdateRead(targetId)
            if (response.code != 200) {
                throw IllegalStateException(response.msg.toString())
            }
            if (LoginManager.isLoggedIn() && userId == AppUtils.getStringPref("useId")) {
                activity.requestedUserId = userId
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops; otherwise the Exception catch
            // below would log it as a failure.
            throw error
        } catch (error: Exception) {
            Log.w("SeriesNewDetails", "Mark collection update read failed", error)
        }
    }
}
