/*
 * Bundles four one-argument functions in one class and picks the body by kind. Two kinds set up a
 * Coil ImageRequest.Builder in place and return Unit, one trims a String, and the last returns a
 * Boolean for a property line. Each argument is cast to the type its kind expects, so a mismatched
 * argument throws ClassCastException.
 */
package app.cover

import coil3.request.ImageRequest
import coil3.request.transformations
import coil3.size.Scale
import coil3.transform.CircleCropTransformation
import kotlin.jvm.internal.Lambda

class ActionLambda(arity: Int, private val kind: Int) : Lambda<Any?>(arity),
    Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            (value as ImageRequest.Builder).apply {
                CoverLoader.configureCover(this)
                scale(Scale.FILL)
                transformations(CircleCropTransformation())
            }
            Unit
        }

        1 -> {
            (value as ImageRequest.Builder).apply {
                scale(Scale.FILL)
                transformations(CenterCropTransformation(), BlurTransformation())
            }
            Unit
        }

        2 -> (value as String).trim()
        // Matches getprop lines of emulator properties
        else -> (value as String).startsWith("[qemu.") || value.startsWith("[ro.kernel.qemu")
    }

    /**
     * Shared ready-made instances, one per kind, each with arity 1.
     */
    companion object {
        val loadAction = ActionLambda(1, 0)
        val loadPlainAction = ActionLambda(1, 1)
        val trimString = ActionLambda(1, 2)
        val qemuFilter = ActionLambda(1, 3)
    }
}
