package app.callbacks2

import app.api.ApiClient

/**
 * Takes no arguments and returns the sendToSelf result directly.
 */
suspend fun noArgRequest() = ApiClient.service().sendToSelf()
