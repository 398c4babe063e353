package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

internal suspend fun fetchByFlag(
    flag: Boolean,
    seriesId: String,
): BaseResponse<*> {
    // True pins the series comment, false unpins it.
    return when {
        flag -> ApiClient.service().pinComment(seriesId)
        else -> ApiClient.service().unpinComment(seriesId)
    }
}
