/*
 * Packs small callbacks into one Function0: the constructor's kind picks the branch, and target is
 * cast to the type that branch expects. The kinds the app builds: 2 ends the creator centre's user
 * info request (and its refresh spinner when no load runs), 6
 * refreshes the reply popup's send button, 7 calls a (Boolean) -> Unit with false. The other
 * versions' kinds (view model and fragment factories, the Room query, the popups' resets, the sheet
 * controllers) stand in ActionLambda.2.kt, kept out of the build.
 */
package app.home

import com.talvatro.tianju.ui.popup.CommentReplyPopup

class ActionLambda(
    private val target: Any?,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            2 -> {
                val fragment = target as CreatorCenterFragment
                // initRequested is cleared before stopRefreshing runs, so that call sees no request
                // in flight.
                fragment.initRequested = false
                CreatorCenterFragment.stopRefreshing(fragment)
                Unit
            }
            6 -> {
                (target as CommentReplyPopup).updateSendButton()
                Unit
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                (target as ((Boolean) -> Unit)?)?.invoke(false)
                Unit
            }
            else -> throw IllegalArgumentException("ActionLambda has no kind $kind")
        }
    }
}
