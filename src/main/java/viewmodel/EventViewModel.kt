/*
 * App-wide playback events, held by ProjectApplication for the whole process: the feed position the
 * user selected, and each stop of an episode's playback with the position it stopped at. Callers
 * emit from ordinary (non-suspending) code, and collectors read [EventStream.events].
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.EventLiveData
import app.event.CommentLikeEvent
import app.core.TabState
import event.PlaybackStoppedEvent
import g4.EpisodeSelectedEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class EventViewModel : ViewModel() {
    /** The position of the feed page the user selected last. */
    val selectedEpisodePosition = EventStream<Int>()

    /** Each time an episode's playback stops. */
    val playbackStopped = EventStream<PlaybackStoppedEvent>()

    /** Whether the recommend feed may play now (its tab shown and nothing covering it). */
    val playbackState = EventLiveData<Boolean>()

    /** The bottom tab the index screen shows. */
    val selectedTab = EventLiveData<Int>()

    /** Each login or logout. */
    val loginState = EventLiveData<Boolean>()

    /** Each change of a video's state that the feed must resume playback after. */
    val videoState = EventLiveData<Boolean>()

    /** Whether the recommend feed player screen shows its top bar. */
    val appEvent = EventLiveData<Boolean>()

    /** Whether a user profile panel is showing over the feed. */
    val profileState = EventLiveData<Boolean>()

    /** The user's auto-play setting. */
    val autoPlayEnabled = MutableLiveData(true)

    /** A login change asks lists that depend on the user to reload: the login state. */
    val accountEvent: EventLiveData<Boolean> get() = loginState
    val refreshEvent: EventLiveData<Boolean> get() = loginState

    /** The signed-in user changed: the login state, for screens that show the user's id. */
    val userState: EventLiveData<Boolean> get() = loginState

    /**
     * A login or logout swaps the held audio playback (it is kept per user): the login state, for
     * the lists that mark the held episode.
     */
    val eventLiveData: EventLiveData<Boolean> get() = loginState

    /** Each CD key that unlocked a series, for the purchase list to reload on its next show. */
    val redeemResult = EventLiveData<Any?>()
    val purchaseEvent: EventLiveData<Any?> get() = redeemResult

    /** The bottom tab asked for, which the home page's episode list follows (0: home). */
    val homeEvent: EventLiveData<Int> get() = selectedTab

    /** Each change of a comment's like state, for every list that shows the comment. */
    val commentLikeEvents = EventLiveData<CommentLikeEvent>()
    val likeStateLiveData: EventLiveData<CommentLikeEvent> get() = commentLikeEvents

    /** The episodes each paid unlock opened, for the screens that show them locked. */
    val unlockedEpisodes = EventLiveData<List<Any?>>()

    /**
     * An episode picked, or its like state set, on one screen, for the others that show the
     * episode (see EpisodeSelectedEvent).
     */
    val episodeSelectedEvent = EventLiveData<EpisodeSelectedEvent>()
    val userLiveData: EventLiveData<EpisodeSelectedEvent> get() = episodeSelectedEvent
    val eventBus: EventLiveData<EpisodeSelectedEvent> get() = episodeSelectedEvent
    val episodeEvent: EventLiveData<EpisodeSelectedEvent> get() = episodeSelectedEvent

    /** The sub-tab the home page shows. */
    val homeTab = TabState()

    /** A stream of events that any thread may emit into without suspending. */
    class EventStream<T> {
        private val flow = MutableSharedFlow<T>(replay = 1, extraBufferCapacity = 64)

        val events: SharedFlow<T> = flow.asSharedFlow()

        fun emit(value: T) {
            flow.tryEmit(value)
        }
    }
}
