/*
 * Configures an image request to fill its target and to apply the transformations CoverLoader
 * builds for the stored size.
 */
package app.feed2

import image.RequestBuilder
import image.RequestBuilders
import imagesize.Scale
import kotlin.jvm.internal.Lambda

class SizedLoadInitializer(
    @JvmField val size: Float,
) : Lambda<Unit>(1), (RequestBuilder) -> Unit {
    override fun invoke(newImageRequest: RequestBuilder) {
        newImageRequest.scale = Scale.FILL
        RequestBuilders.setTransformations(
            newImageRequest,
            CoverLoader.createTransformations(size),
        )
    }
}
