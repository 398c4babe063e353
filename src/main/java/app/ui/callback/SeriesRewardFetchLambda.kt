package app.ui.callback

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.talvatro.tianju.network.bean.UserInfoBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * The reward popup's load: the gift list and the user's info (its coin balance) are asked for at
 * once, and the pair is always gifts first, then user info. The arguments are the ones a compiled
 * suspend lambda is built with (its arity and a continuation); neither is read.
 */
internal class SeriesRewardFetchLambda(
    private val arity: Int,
    private val continuation: Any?,
) : suspend (CoroutineScope) -> Pair<BaseResponse<List<SeriesRewardGiftBean>>, BaseResponse<UserInfoBean>> {
    override suspend fun invoke(scope: CoroutineScope): Pair<BaseResponse<List<SeriesRewardGiftBean>>, BaseResponse<UserInfoBean>> {
        val gifts = scope.async { ApiClient.api().getRewardGifts() }
        val user = scope.async { ApiClient.api().getUserInfo() }
        return gifts.await() to user.await()
    }
}
