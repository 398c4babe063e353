/*
 * Keeps the shared play state fresh by polling DataCache twice a second until cancelled.
 */
package com.talvatro.tianju.ui.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import app.tracking.DataCache

/** Refreshes the play state every 500 ms while the scope is active. */
internal suspend fun CoroutineScope.pollPlayback() {
    while (isActive) {
        DataCache.refresh()
        delay(500)
    }
}
