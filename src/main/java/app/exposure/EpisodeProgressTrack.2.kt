package app.exposure

import app.callbacks2.FollowingUiState
import app.callbacks2.UserViewModel
import app.cover.AppUtils
import ui.floatbar.FloatBarHelper
import kotlin.ranges.coerceIn

/**
 * The other half of EpisodeProgressTrack: kind 1 posts a following state to a UserViewModel (kind
 * 0, the play-complete properties, stands in EpisodeProgressTrack.kt).
 */
class EpisodeProgressTrack private constructor(
    val kind: Int,
    val episodeId: String,
    val episodeNo: Int,
    val episodeName: String,
    val viewModel: Any
) : (Any?) -> Unit {
    constructor(episodeId: String, episodeNo: Int, episodeName: String, viewModel: UserViewModel) : this(1, episodeId, episodeNo, episodeName, viewModel)

    override fun invoke(params: Any?): Unit {
        when (kind) {
            else -> {
                // A null value becomes 0 and other values are clamped to 0..1, so 5 becomes 1.
                val defaultVal = params as Int?
                // Only the signed-in user's own record for this episode is updated
                if (episodeId == AppUtils.getStringPref("useId")) {
                    // Posts only when the stored record id for this name equals episodeNo.
                    if (episodeNo == FloatBarHelper.recordId(episodeId, episodeName)) {
                        (viewModel as UserViewModel).logoutResult.post(FollowingUiState(episodeName, (defaultVal?.toInt() ?: 0).coerceIn(0, 1)))
                    }
                }
                return Unit
            }
        }
    }
}
