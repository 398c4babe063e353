/*
 * Routes a network response into one of ContentViewModel's LiveData fields, chosen by the kind
 * fixed at construction; the response is cast to the type that field holds.
 */
package app.callbacks2

import app.cover.AppUtils
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesInteractionResult

class ResponseDispatcher(
    private val viewModel: ContentViewModel,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(response: Any?) {
        when (kind) {
            0 -> viewModel.typeLiveData.setValue(response as String)
            1 -> viewModel.replyLiveData.setValue(response as BasePageResponse<Any?>)
            // Kinds 1 and 2 both feed replyLiveData.
            2 -> viewModel.replyLiveData.setValue(response as BasePageResponse<Any?>)
            3 -> viewModel.searchLiveData.setValue(response as BasePageResponse<Any?>)
            else -> {
                // Any other kind reads a nullable SeriesInteractionResult, publishes its
                // collectStatus and may toast earned points.
                val result = response as SeriesInteractionResult?
                result?.let { viewModel.rankLiveData.setValue(it.collectStatus) }
                // A null result or reward gives 0, so no toast; pointsNum 5 shows a toast
                // formatted with 5.
                val points = result?.taskReward?.pointsNum ?: 0
                if (points > 0) {
                    val app2: ProjectApplication = ProjectApplication.instance
                    // The string is resolved through a context wrapped with the app's stored
                    // language, so it follows the in-app language.
                    val message = AppUtils.wrapWithLanguage(app2, AppUtils.getLanguage(app2)).getString(2131886671, points)
                    AppUtils.showToast(message)
                }
            }
        }
    }
}
