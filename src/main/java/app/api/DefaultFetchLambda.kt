/*
 * Fetch block handed to FeedLoader by loadBanners; it requests banners with the fixed "manju"
 * argument.
 */
package app.api

import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.BaseResponse

internal object DefaultFetchLambda : suspend () -> BaseResponse<List<BannerBean>> {
    override suspend fun invoke(): BaseResponse<List<BannerBean>> {
        return ApiClient.service().getBanners("manju")
    }
}
