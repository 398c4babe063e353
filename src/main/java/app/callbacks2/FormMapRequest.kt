package app.callbacks2

import java.util.HashMap

import app.api.ApiClient

/**
 * The params map goes to getPurchasedSeries with no keys added here.
 */
suspend fun formMapRequest(params: HashMap<String, Any>) = ApiClient.service().getPurchasedSeries(params)
