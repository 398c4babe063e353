/*
 * Runs performLoad inside coroutineScope, which waits for both async loads before returning.
 */
package app.api

import kotlinx.coroutines.coroutineScope

internal suspend fun mergeAndLoad(scope: CreatorScope): LoadResult {
    return coroutineScope { performLoad(scope) }
}
