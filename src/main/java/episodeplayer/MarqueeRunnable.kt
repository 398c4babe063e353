package episodeplayer

import app.comment.RestartableAnimator

/** Posted to start the user id marquee once its overlay is laid out (kind 1). */
class MarqueeRunnable(private val controller: RestartableAnimator, private val kind: Int) : Runnable {

    override fun run() {
        controller.startPass()
    }
}
