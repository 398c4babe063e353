package app.ui.callbacks

/**
 * Marks the activity that hosts the ranking list fragments, so a fragment can hand it the first
 * series of a freshly loaded list as the header of its tab.
 */
interface ListHost
