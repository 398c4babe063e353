/*
 * A callable taking no arguments that does nothing when invoked.
 */
package app.callbacks2

internal object NoOpLambda : () -> Unit {
    override fun invoke() {}
}
