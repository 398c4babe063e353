/*
 * Suspending fetch that requests series columns with the fixed "manju" argument and forwards the
 * refresh nonce, so each performLoad run sends its own value.
 */
package app.api

import com.talvatro.tianju.network.bean.SeriesListBeanX
import com.talvatro.tianju.network.bean.BaseResponse

internal object StringFetchLambda : suspend (String) -> BaseResponse<List<SeriesListBeanX>> {
    override suspend fun invoke(refreshNonce: String): BaseResponse<List<SeriesListBeanX>> {
        return ApiClient.service().getSeriesColumns("manju", refreshNonce)
    }
}
