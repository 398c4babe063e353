package event

import androidx.lifecycle.MutableLiveData

/**
 * App-wide events that screens observe to keep the same episode in step everywhere it is shown.
 */
class EventBus private constructor() {

    /** Each episode change as it is recorded. */
    val episodeEvents = MutableLiveData<EpisodeEvent>()

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = instance
    }
}
