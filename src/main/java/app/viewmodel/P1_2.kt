package app.viewmodel

import app.api.ApiClient

/** The search screen's user search: a page of the users matching the keyword in params. */
class P1_2(private val params: HashMap<String, String>) : suspend () -> Any? {
    override suspend fun invoke(): Any? = ApiClient.service().searchUsers(params)
}
