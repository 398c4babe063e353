package playback

/** The one preload the feed list views share; each new list view resets it. */
object AliPlayerPreloadHolder {

    @JvmField
    val instance = AliPlayerPreload()
}
