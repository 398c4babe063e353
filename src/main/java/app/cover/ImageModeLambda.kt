/*
 * Sets up a Coil request builder to fill its target with the transformations
 * CoverLoader.transformationsOf derives from value.
 */
package app.cover

import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.transformations
import coil3.size.Scale
import kotlin.jvm.internal.Lambda

class ImageModeLambda(private val value: Int, private val mode: Int) : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    override fun invoke(request: Any?): Any? {
        (request as ImageRequest.Builder).apply {
            when (mode) {
                0 -> {
                    // Mode 0 also turns off the disk cache for this request, while any other mode
                    // keeps the builder's cache policy.
                    diskCachePolicy(CachePolicy.DISABLED)
                    scale(Scale.FILL)
                    transformations(CoverLoader.transformationsOf(value))
                }

                else -> {
                    scale(Scale.FILL)
                    transformations(CoverLoader.transformationsOf(value))
                }
            }
        }

        return Unit
    }
}
