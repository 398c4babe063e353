package app.api

import kotlinx.coroutines.CoroutineScope

// Runs the given fetch block inside the caller's coroutine scope.
internal suspend fun <T> CoroutineScope.runFetch(fetch: suspend () -> T): T {
    // fetch is called directly, so its exceptions reach the caller unchanged.
    return fetch()
}
