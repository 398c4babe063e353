/*
 * Runs one CollectionApiClient request for the user, series and extra value inside a coroutine
 * scope and returns its result.
 */
package app.comment

import com.talvatro.tianju.ui.helper.CollectionApiClient

class FetchCoroutine(private val user: String, private val seriesId: String, private val extra: String) {
    suspend fun invoke() = kotlinx.coroutines.coroutineScope { CollectionApiClient().request("", user, seriesId, extra) }
}
