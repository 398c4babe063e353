/*
 * Configures an image request to fill its target with CoverLoader transformations for sizePx,
 * while mode decides whether caching stays on.
 */
package app.feed2

import image.CachePolicy
import image.RequestBuilder
import image.RequestBuilders
import imagesize.Scale
import kotlin.jvm.internal.Lambda

class RequestConfigurer(
    @JvmField val sizePx: Int,
    @JvmField val mode: Int,
) : Lambda<Unit>(1), (RequestBuilder) -> Unit {
    override fun invoke(newImageRequest: RequestBuilder) {
        when (mode) {
            0 -> {
                // Only mode 0 disables caching; every other mode keeps the builder's existing
                // cache policy and otherwise matches mode 0.
                newImageRequest.cachePolicy = CachePolicy.DISABLED
                newImageRequest.scale = Scale.FILL
                RequestBuilders.setTransformations(
                    newImageRequest,
                    CoverLoader.createTransformations(sizePx),
                )
            }

            else -> {
                newImageRequest.scale = Scale.FILL
                RequestBuilders.setTransformations(
                    newImageRequest,
                    CoverLoader.createTransformations(sizePx),
                )
            }
        }
    }
}
