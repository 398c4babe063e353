package app.ui.episode

/**
 * Marks the object an episode page reports its long-press speed gestures to. The list view hands
 * it to the adapter, which passes it on to each page it binds.
 */
interface PlaybackListener
