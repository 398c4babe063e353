/*
 * Exposes the user's watch snapshot and profile timestamp as state flows. It keeps one
 * LatestWatchTimeLoader job running for whoever is logged in.
 */
package app.feed2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object UserSessionState {
    /**
     * With Main.immediate, a launch made from the main thread starts without an extra dispatch.
     */
    private val scope = CoroutineScope(
        S5.G_2.a() + Dispatchers.Main.immediate
    )

    val userIdState = MutableStateFlow<UpdateSnapshot?>(null)
    val userIdFlow: StateFlow<UpdateSnapshot?> = userIdState.asStateFlow()

    val profileState = MutableStateFlow<Long?>(null)
    private var lastUserId: String = ""
    private var syncJob: Job? = null

    fun refreshProfile() {
        val userId = if (SessionManager.isLoggedIn()) {
            ViewModelFactories.readString("useId")
        } else {
            ""
        }
        // For the same user, a running job is left alone, but a finished job is restarted.
        if (userId == lastUserId && syncJob?.isActive == true) return
        syncJob?.cancel()
        lastUserId = userId
        // Both flows are cleared so a previous user's values never show. A blank id, meaning
        // logged out, stops here with everything empty.
        userIdState.value = null
        profileState.value = null
        if (userId.isBlank()) return
        syncJob = scope.launch(block = LatestWatchTimeLoader(userId))
    }

    fun getCurrentProfile(): UpdateSnapshot? {
        val snapshot = userIdState.value
        if (snapshot == null) return null
        if (!SessionManager.isLoggedIn()) return null
        val userId = ViewModelFactories.readString("useId")
        // Returns null when the snapshot belongs to a different account than the one logged in
        // now.
        return if (snapshot.userId == userId) snapshot else null
    }
}
