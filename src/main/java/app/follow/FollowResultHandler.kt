package app.follow

import app.callbacks2.FollowingUiState
import app.callbacks2.UserViewModel
import app.cover.AppUtils
import com.talvatro.tianju.ui.helper.FollowRegistry

/**
 * Success of UserViewModel.followUser: the server's answer is 1 when the user now follows
 * targetUserId. The answer is dropped when another user signed in meanwhile, or when the follow
 * state of the pair changed since the request started (its change count is no longer
 * previousCount), so a stale answer never overwrites a newer one.
 */
class FollowResultHandler(
    private val sessionId: String,
    private val previousCount: Int,
    private val targetUserId: String,
    private val viewModel: UserViewModel,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (sessionId != AppUtils.getStoredString("useId")) return
        if (FollowRegistry.getFollowCount(sessionId, targetUserId) != previousCount) return
        // Null or any other value counts as not followed; the state is clamped to 0 or 1.
        val state = ((result as Int?) ?: 0).coerceIn(0, 1)
        FollowRegistry.recordChange(sessionId, targetUserId, state == 1)
        viewModel.logoutResult.value = FollowingUiState(targetUserId, state)
    }
}
