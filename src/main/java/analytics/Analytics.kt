package analytics

import app.exposure.SensorsTracker

/** Sends page events to the analytics SDK under the given event name. */
object Analytics {
    fun track(event: String, pageEvent: PageEvent) {
        SensorsTracker.track(event, pageEvent.toProperties())
    }
}
