/*
 * Runnable that calls performAction on target; every value of log leads to the same call.
 */
package app.comment

class DelayedRunnable(
    private val target: DelayedActionHost,
    private val log: Int
) : Runnable {
    override fun run() {
        when (log) {
            0 -> target.performAction()
            1 -> target.performAction()
            else -> target.performAction()
        }
    }
}
