package app.feed

/**
 * The feed code's name for the app's one backend client, app.api.ApiClient.
 */
typealias ApiClient = app.api.ApiClient
