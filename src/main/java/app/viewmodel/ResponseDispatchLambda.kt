/*
 * Adapts an untyped response before handing it to a wrapped callback, with the branch fixed at
 * construction picking the adaptation. Null results become empty lists or an empty page. Branch 4
 * reports plain success as true. Failures call back with false after any non-blank message is
 * shown.
 */
package app.viewmodel

import app.cover.AppUtils
import sorting.FileComparator as SortComparator
import com.talvatro.tianju.network.bean.BasePageResponse

class ResponseDispatchLambda(val branch: Int, val callback: (Any?) -> Any) : ((Any?) -> Any) {

    override operator fun invoke(p1: Any?): Any {
        // branch selects which response handler this instance runs
        when (branch) {
            0 -> {
                callback.run {
                    val it = p1 as List<*>?
                    if (it != null && !it.isEmpty()) {
                        callback(it)
                    }
                }
            }
            1 -> {
                callback.run {
                    // A null list becomes empty first, then a sorted copy is passed on.
                    callback((p1 as List<String>?).orEmpty().sortedWith(SortComparator(13)))
                }
            }
            2 -> {
                callback.run {
                    // A null page becomes a page with count 0 and no items, so the callback never
                    // receives null.
                    callback(p1 as BasePageResponse<String>? ?: BasePageResponse(0, emptyList<String>()))
                }
            }
            3 -> {
                callback.run {
                    callback(p1 as BasePageResponse<String>? ?: BasePageResponse(0, emptyList<String>()))
                }
            }
            4 -> {
                callback.run {
                    callback(true)
                }
            }
            else -> {
                // Covers branch 5 and above and negative branches. A blank message shows nothing,
                // but the callback still gets false.
                callback.run {
                    val it = p1 as String
                    if (it.isNotBlank()) {
                        AppUtils.showMessage(it)
                    }
                    callback(false)
                }
            }
        }
        return Unit
    }
}
