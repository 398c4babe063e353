/*
 * Runs one watch-history sync for the logged-in user and publishes its Snapshot. refresh cancels
 * the old sync, clears both flows and, for a non-blank user id, launches WatchHistoryLoader. That
 * loader writes each distinct combined snapshot into snapshotFlow, and refreshFlow feeds the
 * combine as the fallback short-video time.
 */
package app.cover

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// 跟踪当前登录用户的观看记录快照
object WatchStateSync {
    /**
     * SupervisorJob keeps one failed sync from cancelling the scope for later ones.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    val snapshotFlow = MutableStateFlow<Snapshot?>(null)
    val readonlySnapshotFlow = snapshotFlow.asStateFlow()
    val refreshFlow = MutableStateFlow<Long?>(null)

    private var currentUserId: String = ""
    private var syncJob: Job? = null

    fun currentSnapshot(): Snapshot? {
        val value = snapshotFlow.value ?: return null
        // Returns null when logged out or when the held snapshot belongs to another user.
        val currentUserId = if (LoginManager.isLoggedIn()) AppUtils.getStringPref("useId") else return null
        return value.takeIf { it.userId == currentUserId }
    }

    fun refresh() {
        val currentUserId = if (LoginManager.isLoggedIn()) AppUtils.getStringPref("useId") else ""
        // For the same user with a live job, nothing is restarted or cleared.
        if (currentUserId == this.currentUserId && syncJob?.isActive == true) {
            return
        }

        syncJob?.cancel()
        this.currentUserId = currentUserId
        snapshotFlow.value = null
        refreshFlow.value = null

        if (currentUserId.isBlank()) {
            return
        }

        syncJob = scope.launch {
            WatchHistoryLoader(currentUserId).load()
        }
    }

    // The same state under the names the recent-play helpers use.

    val userIdFlow: StateFlow<Snapshot?> get() = readonlySnapshotFlow

    /**
     * Exposes the mutable refreshFlow, so writes here reach the running combine.
     */
    val profileState: MutableStateFlow<Long?> get() = refreshFlow

    /** The user the running sync is for, "" when none. */
    val lastUserId: String get() = currentUserId

    fun refreshProfile() = refresh()

    fun getCurrentProfile(): Snapshot? = currentSnapshot()
}
