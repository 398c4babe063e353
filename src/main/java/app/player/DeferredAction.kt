/*
 * Runs one deferred step on a SeriesDetailSheet: type 0 shows it, and any other type sizes it from
 * its measured heights.
 */
package app.player

class DeferredAction(
    val host: SeriesDetailSheet,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                host.show()
            }
            else -> {
                val rootH = host.root.height
                // Sizing is skipped while the root's height is 0; a root of 801 gives a peek
                // height of 400, since the Float-to-Int conversion truncates.
                if (rootH > 0) {
                    host.peekHeight = (rootH * 0.5f).toInt()
                    val listH = host.listView.height
                    // If the list's height is 0, the content height falls back to the root's
                    // height.
                    host.contentHeight = if (listH > 0) listH else rootH
                }
            }
        }
    }
}
