/*
 * A suspend lambda: when flag is true it calls pinComment, and when flag is false it calls
 * unpinComment. Either way it passes seriesId and returns the response.
 */
package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

class FetchByFlagLambda(
    private val flag: Boolean,
    private val seriesId: String,
) : suspend () -> Any? {
    override suspend fun invoke(): BaseResponse<*> {
        return when {
            flag -> ApiClient.service().pinComment(seriesId)
            else -> ApiClient.service().unpinComment(seriesId)
        }
    }
}
