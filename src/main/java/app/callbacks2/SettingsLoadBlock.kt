package app.callbacks2

import app.api.ApiClient

/**
 * The settings screen's account-deletion request. The screen builds it as SettingsLoadBlock(1, null);
 * neither value changes the request.
 */
class SettingsLoadBlock(private val kind: Int, private val arg: Any?) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().deleteAccount()
}
