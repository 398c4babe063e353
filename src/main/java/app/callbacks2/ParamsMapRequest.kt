package app.callbacks2

import java.util.HashMap

import app.api.ApiClient

/**
 * The params map goes to getMyFeedback with no keys added here.
 */
suspend fun paramsMapRequest(params: HashMap<String, Any>) = ApiClient.service().getMyFeedback(params)
