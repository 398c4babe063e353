package app.tracking

import app.exposure.SensorsTracker

/** Analytics of the home screen. */
object CommentInputController {

    /** Reports that the home screen's recommend feed came into view. */
    @JvmStatic
    fun trackHomeView() {
        SensorsTracker.track("HomeView", emptyMap())
    }
}
