/*
 * Feeds play-state updates to the bar only while the activity is visible.
 */
package com.talvatro.tianju.ui.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.combine
import app.tracking.DataCache
import app.cover.WatchStateSync as UserSessionState

/**
 * While the activity is at least STARTED, collects the play state, also
 * re-emitting it whenever the user id changes, and hands it to the bar.
 */
internal suspend fun RecentPlayBanner.collectBarLifecycle() {
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // combine waits for a value from both flows, then emits on a change in either. Collection
        // is cancelled below STARTED and restarted above it.
        combine(
            DataCache.playStateFlow,
            UserSessionState.userIdFlow
        ) { state, _ -> state }.collect { state ->
            bindPlayInfo(state)
        }
    }
}
