package follow

import app.cover.AppUtils
import app.viewmodel.FollowResult
import app.viewmodel.RecordViewModel
import com.talvatro.tianju.ui.helper.FollowRegistry

/**
 * Success of RecordViewModel.followUser: the server's answer is 1 when the user now follows
 * targetUserId. The answer is dropped when another user signed in meanwhile, or when the follow
 * state of the pair changed since the request started (its change count is no longer
 * followCount); otherwise the change is recorded and posted.
 */
class FollowSuccessCallback(
    private val currentUserId: String,
    private val followCount: Int,
    private val targetUserId: String,
    private val viewModel: RecordViewModel,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (AppUtils.readString("useId") != currentUserId) return
        if (FollowRegistry.getFollowCount(currentUserId, targetUserId) != followCount) return
        val followed = (result as Int?) == 1
        FollowRegistry.recordChange(currentUserId, targetUserId, followed)
        viewModel.followResult.postValue(followed)
        targetUserId.toLongOrNull()?.let { viewModel.userSearchLiveData.postValue(FollowResult(if (followed) 1 else 0, it)) }
    }
}
