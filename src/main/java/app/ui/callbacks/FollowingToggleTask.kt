/*
 * Sends one follow/unfollow request for a user in the following list and writes the returned state
 * into the adapter. A result is only applied while the activity's resumeCount still equals the
 * generation captured at launch and the same account is signed in. Otherwise it is dropped
 * silently. The finally block clears the pending markers only under the same generation and user
 * check.
 */
package app.ui.callbacks

import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import java.util.concurrent.CancellationException
import app.api.ApiClient
import app.cover.AppUtils
import app.cover.LoginManager

/**
 * 切换关注状态，完成后移除该用户的待提交标记。
 */
class FollowingToggleTask(
    private val targetUserId: Long,
    private val generation: Int,
    private val activity: MyFollowingActivity,
    private val userId: String
) {

    suspend fun toggle() {
        try {
            val resp = ApiClient.service().toggleFollow(targetUserId.toString())
            if (resp.code != 200) error(resp.msg)
            // 返回值只能是 0（未关注）或 1（已关注）
            val state = (resp.data as Number).toInt()
            // check throws IllegalStateException for any other value, which reaches the generic
            // handler and shows the retry toast.
            check(state == 0 || state == 1)
            val isFollowing = state == 1
            if (generation != activity.resumeCount) return
            // 用户已切换 / 已登出时不回写列表
            if (MyFollowingActivity.currentUserId() != userId) return
            if (!LoginManager.isLoggedIn()) return
            activity.pageState.updateWatchStatus(targetUserId, isFollowing)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (generation != activity.resumeCount) return
            if (MyFollowingActivity.currentUserId() != userId) return
            AppUtils.showToast(activity.getString(R.string.follow_toggle_try_later))
        } finally {
            // Incrementing reloadCount means a FollowingPageLoader refresh whose tabId equals the old
            // count no longer clears expanded states. When the generation or user changed, the
            // pending id, flag and job are left in place.
            if (generation == activity.resumeCount && MyFollowingActivity.currentUserId() == userId) {
                // 提交完成：推进代次，移除待提交标记和对应任务
                activity.reloadCount++
                activity.seenIds.remove(targetUserId)
                activity.pageState.setSelectedUser(targetUserId, false)
                activity.jobsByKey.remove(targetUserId)
            }
        }
    }
}
