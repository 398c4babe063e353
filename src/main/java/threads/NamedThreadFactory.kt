package threads

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Makes daemon threads named after the pool number given, so they never keep the process alive and
 * are easy to tell apart in a thread dump.
 */
class NamedThreadFactory(private val pool: Int) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread =
        Thread(runnable, "app-pool-$pool-thread-${count.incrementAndGet()}").apply { isDaemon = true }
}
