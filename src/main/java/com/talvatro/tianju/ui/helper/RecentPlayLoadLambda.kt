/*
 * Fills the recent-play card for one user in two stages. First, it shows the cached entry from
 * memory if that entry belongs to the same user and its update time fits the session. Second, if
 * the user is logged in, it fetches a new entry on Dispatchers.IO. Both results pass through
 * visibleRecentPlay before they are shown. The fetched result then refreshes profileState and
 * lastRecentPlay and is always passed to showRecentPlay, even when it is null.
 */
package com.talvatro.tianju.ui.helper

import layoutbinding.RecentPlayLayoutBinding as ResetPasswordVerifyBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.cover.AppUtils
import app.cover.AppUtils as PrefsHolder
import app.cover.WatchStateSync as UserSessionState

internal class RecentPlayLoadLambda(
	private val userId: String,
	private val binding: ResetPasswordVerifyBinding,
	private val callback: (Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		val handler = callback
		val targetBinding = binding
		val pair: Pair<String, RecentPlayUiModel>? = null
		val currentUserId = userId
		// 先用内存中缓存的同一用户的最近播放快速展示
		val cached = RecentPlayManager.lastRecentPlay
		if (cached != null && cached.component1() == currentUserId) {
			val second = cached.component2()
			if (second != null) {
				val value = UserSessionState.userIdFlow.value
				val cachedUpdatedAt: Long? = if (value != null) value.shortUpdatedAt else null
				// A null shortUpdatedAt counts as a match; otherwise equal times (1800 and 1800)
				// show the cache and unequal ones (1800 and 1900) skip it.
				if (cachedUpdatedAt == null || cachedUpdatedAt == second.updatedAt) {
					val cachedVisible = visibleRecentPlay(currentUserId, second)
					if (cachedVisible != null) {
						RecentPlayManager.showRecentPlay(targetBinding, cachedVisible, handler)
					}
				}
			}
		}
		val fetched: RecentPlayUiModel? = run {
			val prefs = PrefsHolder.prefs
			// When the user is logged out, the fetch is skipped and fetched stays null.
			if (!AppUtils.getBoolean("isLogin", false)) {
				null
			} else {
				withContext(Dispatchers.IO, RecentPlayFetchLambda())
			}
		}

		val visible = visibleRecentPlay(currentUserId, fetched)
		if (visible != null) {
			val remote = if (!visible.fromLocal) visible else null
			// Only remote entries for the session's lastUserId update profileState, and a negative
			// updatedAt is clamped to 0.
			if (remote != null && currentUserId == UserSessionState.lastUserId) {
				UserSessionState.profileState.value = remote.updatedAt.coerceAtLeast(0L)
			}
		}
		val prefs = PrefsHolder.prefs
		if (AppUtils.getString("useId") == currentUserId) {
			// A hidden or missing result stores the null pair, which clears the cache.
			val updated = if (visible != null) currentUserId to visible else pair
			RecentPlayManager.lastRecentPlay = updated
		}
		RecentPlayManager.showRecentPlay(targetBinding, visible, handler)
	}

	companion object {
		// 仅在已登录且为当前用户时展示; 用户关闭过该剧的最近播放时不展示
		fun visibleRecentPlay(
			userId: String,
			recentPlay: RecentPlayUiModel?
		): RecentPlayUiModel? {
			var result = recentPlay
			if (result == null) return null
			val prefs = PrefsHolder.prefs
			return if (!AppUtils.getBoolean("isLogin", false)
				|| AppUtils.getString("useId") != userId
			) {
				null
			} else {
				val seriesId = result.seriesId
				// A blank series id can never match a dismissal, so the entry is kept.
				if (seriesId.isBlank()) {
					result
				} else {
					// The dismissed series is stored per stored user id.
					val dismissedSeriesId = AppUtils.getString("home_manju_recent_play_dismissed_" + AppUtils.getString("useId"))
					if (dismissedSeriesId.isNotBlank() && dismissedSeriesId == seriesId) null else result
				}
			}
		}
	}
}
