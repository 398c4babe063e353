/*
 * Invoking it runs the service's getDataScopes call without arguments.
 */
package app.callbacks2

import app.api.ApiClient

class NoArgSuspendLambda {
    suspend operator fun invoke() = ApiClient.getService().getCreatorDataScopes()
}
