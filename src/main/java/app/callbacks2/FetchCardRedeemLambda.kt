/*
 * Requests one page of the coin flow with businessType CARD_REDEEM. The page size comes from the
 * view model, and both numbers are sent as strings.
 */
package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import java.util.HashMap

internal suspend fun fetchCardRedeem(
    page: Int,
    model: CoinCardRedeemViewModel,
): BaseResponse<*> {
    val args = hashMapOf(
        "businessType" to "CARD_REDEEM",
        "pageNum" to page.toString(),
        "pageSize" to model.pageSize.toString(),
    )
    return ApiClient.service().getCoinsFlow(args)
}
