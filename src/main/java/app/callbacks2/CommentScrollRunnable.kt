package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

// Request lambda: a response code of 0 is treated as 200
class CommentScrollRunnable : suspend () -> BaseResponse<*>? {
    override suspend fun invoke(): BaseResponse<*>? {
        val response = ApiClient.getService().getMoreServices()
        // A code of 0 is returned as a copy with code 200; other codes pass through unchanged.
        if (response.code == 0) return response.copy(code = 200)
        return response
    }
}
