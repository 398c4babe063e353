package app.callbacks2

import com.talvatro.tianju.network.param.NewPasswordParam

import app.api.ApiClient

/**
 * Wraps the bare password string in NewPasswordParam before sending it.
 */
suspend fun changePasswordRequest(password: String) = ApiClient.service().changePassword(NewPasswordParam(password))
