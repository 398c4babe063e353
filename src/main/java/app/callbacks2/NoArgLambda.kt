/*
 * Invoking it runs the service's getUserInfo call without arguments.
 */
package app.callbacks2

import app.api.ApiClient

class NoArgLambda {
    suspend operator fun invoke() = ApiClient.getService().getUserInfo()
}
