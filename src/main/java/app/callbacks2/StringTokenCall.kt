package app.callbacks2

import app.api.ApiClient

class StringTokenCall(private val token: String) {
    /**
     * The token is sent as given, with no trimming or empty check here.
     */
    suspend fun call() = ApiClient.service().redeemCdKey(token)
}
