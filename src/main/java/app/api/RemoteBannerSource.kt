/*
 * Fetches ranking entries from getTrueLoveRanking. Any response code other than 200 throws
 * IllegalStateException carrying the message, and null data becomes an empty list.
 */
package app.api

import com.talvatro.tianju.network.bean.HomeGuardianRankingBean

object RemoteBannerSource {
    suspend fun fetchBanners(): List<HomeGuardianRankingBean> {
        val response = ApiClient.service().getTrueLoveRanking()
        if (response.code != 200) {
            throw IllegalStateException(response.msg.toString())
        }
        return response.data ?: emptyList()
    }
}
