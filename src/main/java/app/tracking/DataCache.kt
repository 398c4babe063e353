package app.tracking

import android.os.RemoteException
import app.cover.AppUtils
import app.cover.LoginManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The audio playback state behind the floating mini player. It holds the current [AudioPlayState]
 * for the logged-in user, keeps it in step with the bound [AppConfig.player], and saves it per user
 * so a later start can offer to resume it. States of another user or of a logged-out session are
 * never shown.
 */
object DataCache {

    /** Holds the state the mini player binds. */
    class Holder {
        val flow = MutableStateFlow<AudioPlayState?>(null)
    }

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    val audioHolder = Holder()

    val playState: StateFlow<AudioPlayState?> get() = audioHolder.flow.asStateFlow()

    val playStateFlow: StateFlow<AudioPlayState?> get() = playState

    /** When the held state was last saved, in milliseconds; null until one is held. */
    @Volatile
    var cacheTime: Long? = null

    /** The running restore of a saved state, if any. */
    var loadJob: Job? = null

    private var loaded = false

    private fun keyFor(userId: String) = "drama_audio_float_state_$userId"

    private fun currentUserId(): String =
        if (LoginManager.isLoggedIn()) AppUtils.getStringPref("useId") else ""

    /** Restores the current user's saved state once per process, unless the user hid the float. */
    fun ensureLoaded() {
        if (loaded) return
        loaded = true
        val userId = currentUserId()
        if (userId.isBlank() || AppUtils.getBooleanPref("drama_audio_float_hidden_$userId", false)) return
        readSaved(userId)?.let { (savedAt, state) ->
            cacheTime = savedAt
            audioHolder.flow.value = state
        }
    }

    /** Drops a held state that belongs to another user or to a logged-out session. */
    fun syncState() {
        val state = audioHolder.flow.value ?: return
        val userId = currentUserId()
        if (userId.isBlank() || state.userId != userId) {
            audioHolder.flow.value = null
            cacheTime = null
        }
    }

    /** Reads position, length and playing from the bound player into the held state. */
    fun refresh() {
        val state = audioHolder.flow.value ?: return
        val player = AppConfig.player ?: return
        try {
            val updated = state.copy(
                position = player.getCurrentPosition().coerceAtLeast(0L),
                duration = player.getDuration().coerceAtLeast(0L),
                isPlaying = player.isPlaying(),
                isPreparing = false,
            )
            if (updated != state) update(updated)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Restores the user's saved state when it is newer than [since] (any saved one when null), off
     * the main thread; nothing changes when another user has logged in meanwhile.
     */
    suspend fun fetchAudioFloat(since: Long?, userId: String) {
        if (userId.isBlank()) return
        val saved = withContext(Dispatchers.IO) { readSaved(userId) } ?: return
        if (since != null && saved.first <= since) return
        if (currentUserId() != userId) return
        cacheTime = saved.first
        audioHolder.flow.value = saved.second
    }

    /** Holds a new state and saves it for its user. */
    fun update(state: AudioPlayState) {
        val now = System.currentTimeMillis()
        cacheTime = now
        audioHolder.flow.value = state
        val json = JSONObject()
            .put("savedAt", now)
            .put("seriesId", state.seriesId)
            .put("episodeId", state.episodeId)
            .put("title", state.title)
            .put("episode", state.episode)
            .put("coverUrl", state.coverUrl ?: "")
            .put("position", state.position)
            .put("duration", state.duration)
        AppUtils.putStringPref(keyFor(state.userId), json.toString())
    }

    private fun readSaved(userId: String): Pair<Long, AudioPlayState>? {
        val raw = AppUtils.getStringPref(keyFor(userId))
        if (raw.isBlank()) return null
        return try {
            val json = JSONObject(raw)
            json.optLong("savedAt") to AudioPlayState(
                userId = userId,
                seriesId = json.optString("seriesId"),
                episodeId = json.optString("episodeId"),
                title = json.optString("title"),
                episode = json.optInt("episode"),
                coverUrl = json.optString("coverUrl").ifBlank { null },
                position = json.optLong("position"),
                duration = json.optLong("duration"),
                isPlaying = false,
            )
        } catch (e: Exception) {
            null
        }
    }

    /** Pauses the bound player and marks the held state paused. */
    fun pauseAudio() {
        try {
            AppConfig.player?.pause()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        audioHolder.flow.value?.let { if (it.isPlaying || it.isPreparing) update(it.copy(isPlaying = false, isPreparing = false)) }
    }

    /** Starts the bound player and marks the held state playing. */
    fun play() {
        try {
            AppConfig.player?.play()
        } catch (e: RemoteException) {
            e.printStackTrace()
            return
        }
        audioHolder.flow.value?.let { if (!it.isPlaying) update(it.copy(isPlaying = true, isPreparing = false)) }
    }

    /** Pauses a playing state, plays a paused one. */
    fun togglePlayPause() {
        if (audioHolder.flow.value?.isPlaying == true) pauseAudio() else play()
    }

    /** Forgets the held state and the current user's saved one; the player is left as it is. */
    fun clear() {
        loadJob?.cancel()
        audioHolder.flow.value?.let { AppUtils.putStringPref(keyFor(it.userId), "") }
        audioHolder.flow.value = null
        cacheTime = null
    }

    /** Forgets everything held, as on logout or a change of user. */
    fun clearAllData() {
        val userId = audioHolder.flow.value?.userId ?: currentUserId()
        clear()
        if (userId.isNotBlank()) AppUtils.putStringPref(keyFor(userId), "")
        loaded = false
    }
}
