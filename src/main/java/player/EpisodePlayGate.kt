package player

/**
 * Asked before the feed list view plays a page. The list view reads the episode's lock from the
 * screen behind the gate (an EpisodePlayerCallbacks) and has that screen show its unlock dialog.
 */
interface EpisodePlayGate
