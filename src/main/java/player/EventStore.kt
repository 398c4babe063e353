package player

import event.EpisodeEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * The latest known state of each episode, keyed by episode id, merged from every recorded event.
 */
object EventStore {
    val map = ConcurrentHashMap<String, EpisodeEvent>()
}
