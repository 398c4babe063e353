/*
 * Sends an email-based password update through ApiClient's service and returns its raw response.
 */
package app.callbacks2

import app.api.ApiClient
import com.talvatro.tianju.network.param.UpdatePasswordByEmailParam

suspend fun updatePasswordCall(passwordParam: UpdatePasswordByEmailParam): Any =
    ApiClient.service().updatePasswordByEmail(passwordParam)
