/*
 * App-wide playback events, held by ProjectApplication for the whole process: the feed position the
 * user selected, and each stop of an episode's playback with the position it stopped at. Callers
 * emit from ordinary (non-suspending) code, and collectors read [EventStream.events].
 */
package viewmodel

import androidx.lifecycle.ViewModel
import event.PlaybackStoppedEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class EventViewModel : ViewModel() {
    /** The position of the feed page the user selected last. */
    val selectedEpisodePosition = EventStream<Int>()

    /** Each time an episode's playback stops. */
    val playbackStopped = EventStream<PlaybackStoppedEvent>()

    /** A stream of events that any thread may emit into without suspending. */
    class EventStream<T> {
        private val flow = MutableSharedFlow<T>(replay = 1, extraBufferCapacity = 64)

        val events: SharedFlow<T> = flow.asSharedFlow()

        fun emit(value: T) {
            flow.tryEmit(value)
        }
    }
}
