/*
 * Suspends while collecting the host activity's eventFlow into an EventCollector made from the
 * fragment.
 */
package app.home

import c4.EventCollector

suspend fun collectActivityEvents(fragment: SeriesListFragment) {
    fragment.requireBaseActivity().eventFlow.collect(EventCollector(fragment, 8))
}
