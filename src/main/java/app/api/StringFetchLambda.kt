package app.api

import com.talvatro.tianju.network.bean.BaseResponse

internal object StringFetchLambda : suspend (String) -> BaseResponse<List<SeriesColumnsBean>> {
    /**
     * refreshNonce goes into the request, so each refresh sends its own value.
     */
    override suspend fun invoke(refreshNonce: String): BaseResponse<List<SeriesColumnsBean>> {
        return ApiClient.service().getSeriesColumns("manju", refreshNonce)
    }
}
