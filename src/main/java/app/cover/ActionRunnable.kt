/*
 * Wraps a Kotlin function in a Runnable that calls it when run and discards any result.
 */
package app.cover

class ActionRunnable(action: () -> Any?, private val kind: Int) : Runnable {
    @Suppress("UNCHECKED_CAST")
    private val action = action as () -> Unit

    override fun run() {
        when (kind) {
            0 -> action.invoke()
            else -> action.invoke()
        }
    }
}
