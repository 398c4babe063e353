/*
 * Wraps a plain data callback so it can be invoked as a suspend operator.
 */
package app.callbacks2

import kotlinx.coroutines.CoroutineScope

internal class ConsumeDataLambda(private val action: (Any?) -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope, data: Any?) {
        action(data)
    }
}
