/*
 * The index screen's start request: the latest version of the Android app, returned untyped.
 */
package app.viewmodel

import app.api.ApiClient

class InitDataCall : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getLatestAppVersion("android")
}
