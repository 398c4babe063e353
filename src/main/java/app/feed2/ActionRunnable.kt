/*
 * Runs a stored no-argument lambda when executed; both kind values invoke it the same way and
 * discard its result.
 */
package app.feed2

import kotlin.jvm.internal.Lambda

class ActionRunnable(
    lambda: Lambda<*>,
    @JvmField val kind: Int,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val action: () -> Any? = lambda as () -> Any?

    public override fun run() {
        when (kind) {
            0 -> action.invoke()
            else -> action.invoke()
        }
    }
}
