package app.player

/**
 * Runnable that starts the next cycle of a [LoopingAnimationController].
 */
class SelfCallRunnable(val controller: LoopingAnimationController, val kind: Int) : Runnable {
    override fun run() {
        // Every kind, known or not, starts the next cycle; kind does not change behaviour.
        when (kind) {
            0 -> controller.startCycle()
            1 -> controller.startCycle()
            else -> controller.startCycle()
        }
    }
}
