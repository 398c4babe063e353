package app.api

import com.talvatro.tianju.network.bean.BaseResponse

/**
 * A single shared instance serves every load, because the request takes no arguments.
 */
internal object DefaultFetchLambda : suspend () -> BaseResponse<List<BannerDTO>> {
    override suspend fun invoke(): BaseResponse<List<BannerDTO>> {
        return ApiClient.service().getBanners("manju")
    }
}
