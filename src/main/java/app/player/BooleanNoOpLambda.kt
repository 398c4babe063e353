package app.player

import kotlin.jvm.internal.Lambda

/** Callback that ignores its Boolean argument. */
class BooleanNoOpLambda : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = Unit

    companion object {
        /**
         * Stateless, so this single shared instance can serve every caller.
         */
        @JvmField val INSTANCE: BooleanNoOpLambda = BooleanNoOpLambda()
    }
}
