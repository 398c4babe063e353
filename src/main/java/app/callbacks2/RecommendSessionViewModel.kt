/*
 * Keeps one home-feed recommend session across process death by storing its id in
 * SavedStateHandle. The session's state is forwarded through one MediatorLiveData, so observers of
 * sessionState keep working when refreshSession swaps sessions.
 */
package app.callbacks2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle
import app.api.SeriesViewModel
import app.api.HomeFeedSessions

class RecommendSessionViewModel(private val savedState: SavedStateHandle) : BaseViewModel() {

    var session: SeriesViewModel private set
    private val sessionResult = MediatorLiveData<Any?>()

    init {
        val stored: String? = savedState.get<String>("home_recommend_session_id")
        var s = HomeFeedSessions.loadSession(stored)
        // If no session comes back for the stored id, a new one is created, and its id is written
        // back either way.
        if (s == null) s = HomeFeedSessions.createSession()
        savedState["home_recommend_session_id"] = s.id
        session = s
        sessionResult.addSource(session.state) { sessionResult.value = it }
    }

    val sessionState: LiveData<Any?> = sessionResult

    // Starts a new session when the current one no longer matches the current identity.
    fun refreshSession(): SeriesViewModel {
        if (session.identity == HomeFeedSessions.buildIdentity()) return session
        // The old source is detached first, or the replaced session's updates would still reach
        // sessionResult.
        sessionResult.removeSource(session.state)
        val fresh = HomeFeedSessions.createSession()
        session = fresh
        savedState["home_recommend_session_id"] = fresh.id
        // Pushes the fresh session's current value at once, so observers don't keep showing the
        // old session's state.
        sessionResult.setValue(session.state.value)
        sessionResult.addSource(session.state) { sessionResult.value = it }
        return session
    }
}
