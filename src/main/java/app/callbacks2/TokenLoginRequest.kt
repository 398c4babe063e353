package app.callbacks2

import com.talvatro.tianju.network.param.LoginParam

import app.api.ApiClient

/**
 * Sends the given LoginParam to loginWithSms and returns its result.
 */
suspend fun tokenLoginRequest(credentilas: LoginParam) = ApiClient.service().loginWithSms(credentilas)
