package app.callbacks2

import com.talvatro.tianju.network.param.LoginParam

import app.api.ApiClient

/**
 * Sends loginParam to setPassword and returns that call's result.
 */
suspend fun loginRequest(loginParam: LoginParam) = ApiClient.service().setPassword(loginParam)
