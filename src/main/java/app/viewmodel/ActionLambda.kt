/*
 * Adapts a one-argument callback into a suspend (scope, data) function that ignores the scope.
 */
package app.viewmodel

import S5.C_2

class ActionLambda(
    private val action: (Any?) -> Unit,
) : suspend (C_2, Any?) -> Unit {
    override suspend fun invoke(scope: C_2, data: Any?) {
        action(data)
    }
}
