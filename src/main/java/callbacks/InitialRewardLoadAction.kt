package callbacks

import app.api.ApiClient
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * The date scopes of the reward records, loaded once when the screen starts: the scope selector
 * shows "all" (the null entry) and then each scope the server names, with the current selection
 * kept. The last argument stands in for the launch's continuation and is not read.
 */
class InitialRewardLoadAction(
    private val activity: CreatorRewardRecordsActivity,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = ApiClient.service.getCreatorDataScopes()
            if (response.code != 0 && response.code != 200) {
                throw IllegalStateException(response.msg.toString())
            }
            activity.scopes = listOf(null) + response.data.orEmpty()
            if (activity.scopeIndex >= activity.scopes.size) {
                activity.scopeIndex = 0
            }
            val adapter = activity.scopeAdapter
            adapter.items = activity.scopes.toList()
            adapter.selectedIndex = activity.scopeIndex
            adapter.notifyDataSetChanged()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Without the scopes only "all" stays selectable.
        }
    }
}
