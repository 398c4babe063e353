/*
 * Suspend function object that returns RecentPlayManager.fetchRecentPlay() and serves as the block
 * passed to withContext.
 */
package com.talvatro.tianju.ui.helper

import kotlinx.coroutines.CoroutineScope

class RecentPlayFetchLambda : suspend (CoroutineScope) -> RecentPlayUiModel? {
	override suspend fun invoke(scope: CoroutineScope): RecentPlayUiModel? {
		return RecentPlayManager.fetchRecentPlay()
	}
}
