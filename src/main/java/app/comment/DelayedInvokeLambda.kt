/*
 * Function object that forwards log to the panel's onItemSelected callback when invoked.
 */
package app.comment

class DelayedInvokeLambda(private val host: SeriesDetailPanel, private val log: Int) : Function0<Unit> {
    override fun invoke() {
        host.onItemSelected.invoke(log)
    }
}
