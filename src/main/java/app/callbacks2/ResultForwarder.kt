/*
 * Adapts one request outcome to the caller's single-argument callback, with kind deciding how the
 * payload is normalised first. Kinds 0 to 2 replace null with an empty list or page, so the
 * callback never receives null there.
 */
package app.callbacks2

import app.cover.AppUtils
import sorting.FileComparator
import com.talvatro.tianju.network.bean.BasePageResponse

// kind: 0=sorted list->callback, 1-2=page (empty page when null)->callback, 3=callback(true),
// else=show non-blank message, then callback(false)
class ResultForwarder(private val callback: (Any?) -> Unit, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(data: Any?) {
        when (kind) {
            0 -> {
                val items = data as List<*>? ?: emptyList<Any>()
                // sortedWith returns a new list ordered by FileComparator(12), and the received
                // list keeps its order.
                callback(items.sortedWith(FileComparator(12)))
            }
            1 -> {
                val wrapped = data as BasePageResponse<*>? ?: BasePageResponse(0, emptyList<Any>())
                callback(wrapped)
            }
            2 -> {
                val wrapped = data as BasePageResponse<*>? ?: BasePageResponse(0, emptyList<Any>())
                callback(wrapped)
            }
            3 -> callback(true)
            else -> {
                // The payload must be a String; blank text skips the toast, but callback(false)
                // still runs.
                val message = data as String
                if (message.isNotBlank()) {
                    AppUtils.showToast(message)
                }
                callback(false)
            }
        }
    }
}
