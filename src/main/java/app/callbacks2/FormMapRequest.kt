package app.callbacks2

import java.util.HashMap

import app.api.ApiClient

/**
 * The params map goes to getPurchasedSeries with no keys added here.
 */
class FormMapRequest(private val params: HashMap<String, *>) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getPurchasedSeries(params)
}
