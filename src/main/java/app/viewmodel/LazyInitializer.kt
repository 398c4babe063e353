/*
 * The splash screen's request: the images the splash shows, returned untyped.
 */
package app.viewmodel

import app.api.ApiClient

class LazyInitializer : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getSplashImages()
}
