/*
 * The popups the index screen shows to a signed-in user, returned untyped.
 */
package app.viewmodel

import app.api.ApiClient

class ConfigCall : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getPopups()
}
