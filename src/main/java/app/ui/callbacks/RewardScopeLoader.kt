/*
 * Loads creator data scopes for the reward screen's dropdown. Only entries with a name and both a
 * start and end time are kept, and a null entry is placed first to form activity.scopes. The saved
 * selection is then clamped, the valid scopes are bound and rewards reload. On failure the list
 * holds only the null entry with selection 0, and the reload still runs.
 */
package app.ui.callbacks

import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.ui.activity.MyRewardActivity
import app.feed.ApiClient
import java.util.concurrent.CancellationException

/**
 * 打赏下拉范围加载器
 *
 * 拉取范围列表并过滤掉名称或起止时间为空的项，
 * 再在列表头部拼接一个 null 空项。
 * load() 为 suspend，异常内部吞掉并降级为仅含 null 空项。
 */
class RewardScopeLoader(private val activity: MyRewardActivity) {

    suspend fun load() {
        try {
            val resp = ApiClient.service().getCreatorDataScopes()
            if (resp.code != 0 && resp.code != 200) {
                throw IllegalStateException(resp.msg.toString())
            }

            val validScopes = (resp.data.orEmpty())
                .filter { !it.name.isNullOrBlank() && !it.startTime.isNullOrBlank() && !it.endTime.isNullOrBlank() }
            activity.scopes = listOf<CreatorDataScopeBean?>(null) + validScopes

            // Keeps the previous selection in range. For example, index 3 with two valid scopes
            // (lastIndex 2) becomes 2.
            activity.selectedScopeIndex = activity.selectedScopeIndex.coerceAtMost(activity.scopes.lastIndex)
            // bindScopes receives the filtered list without the leading null.
            MyRewardActivity.bindScopes(activity, validScopes)
            activity.reloadRewards()
        } catch (e: CancellationException) {
            // Rethrown so the fallback does not run when the coroutine is cancelled.
            throw e
        } catch (e: Exception) {
            activity.scopes = listOf<CreatorDataScopeBean?>(null)
            activity.selectedScopeIndex = 0
            MyRewardActivity.bindScopes(activity, emptyList())
            activity.reloadRewards()
        }
    }
}
