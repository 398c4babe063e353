package app.callbacks2

import java.util.HashMap

import app.api.ApiClient

/**
 * The binge list's page: the params map goes to getCollectedSeries with no keys added here.
 */
class FormMapRequest(private val params: HashMap<String, String>) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().getCollectedSeries(params)
}
