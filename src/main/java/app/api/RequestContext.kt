/*
 * Pairs an identity string with a token string.
 */
package app.api

data class RequestContext(
    val identity: String,
    val token: String
)
