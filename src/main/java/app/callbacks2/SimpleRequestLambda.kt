package app.callbacks2

import app.api.ApiClient

// Lambda: request without parameters
class SimpleRequestLambda : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        // Each invocation starts a fresh getCoinPackages call, and nothing is cached here.
        return ApiClient.getService().getCoinPackages()
    }
}
