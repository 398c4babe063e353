package app.player

/** The screen that shows the feed list; the list asks it to leave landscape list mode. */
interface LandscapeListModeHost {

    fun exitLandscapeListMode()
}
