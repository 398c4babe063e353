/*
 * Invoking it runs getBanners on the service with the fixed tag.
 */
package app.callbacks2

import app.api.ApiClient

class ConstantStringLambda {
    private val tag: String = "dubo"

    suspend operator fun invoke() = ApiClient.getService().getBanners(tag)
}
