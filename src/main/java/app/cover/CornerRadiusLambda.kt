/*
 * Sets up a Coil request builder to fill its target and use the transformations CoverLoader builds
 * for the given corner radius, then returns Unit.
 */
package app.cover

import coil3.request.ImageRequest
import coil3.request.transformations
import coil3.size.Scale
import kotlin.jvm.internal.Lambda

class CornerRadiusLambda(private val cornerRadius: Float) : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        (value as ImageRequest.Builder).apply {
            scale(Scale.FILL)
            transformations(CoverLoader.transformations(cornerRadius))
        }
        return Unit
    }
}
