/*
 * Suspends while the host's shared event flow is collected by a ViewPaddingCollector.
 */
package app.home

import app.ui.update.ViewPaddingCollector

internal class PrefetchCollector(private val owner: HostFragment) {
    suspend fun collect() {
        owner.sharedViewModel().eventFlow.collect(ViewPaddingCollector(owner, 4))
    }
}
