/*
 * Coil transformation that shrinks the bitmap by sampleSize into a new ARGB_8888 bitmap and hands
 * that to BitmapBlur.blur with the radius. The shrunk bitmap is recycled if any step throws.
 */
package app.cover

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import coil3.size.Size
import coil3.transform.Transformation

class BlurTransformation(
    private val radius: Int = 8,
    private val sampleSize: Int = 1
) : Transformation() {
    /**
     * Radius and sample size are part of the key, so Coil caches each pair separately.
     */
    private val key = "com.talvatro.tianju.tool.CoilBlurTransformation:v1:$radius:$sampleSize"

    override val cacheKey: String get() = key

    override suspend fun transform(bitmap: Bitmap, size: Size): Bitmap {
        // Integer division with a floor of 1, so 1080x720 with sampleSize 4 becomes 270x180, and a
        // 3-pixel side becomes 1.
        val scaledWidth = (bitmap.width / sampleSize).coerceAtLeast(1)
        val scaledHeight = (bitmap.height / sampleSize).coerceAtLeast(1)
        val input = Bitmap.createBitmap(
            scaledWidth,
            scaledHeight,
            Bitmap.Config.ARGB_8888
        ).apply {
            setHasAlpha(bitmap.hasAlpha())
            eraseColor(Color.TRANSPARENT)
        }

        try {
            Canvas(input).apply {
                val scale = 1f / sampleSize
                // Scaling the canvas by 1/sampleSize lets the full-size source, drawn at the
                // origin, fill the smaller bitmap exactly.
                scale(scale, scale)
                // A bitmap-backed canvas cannot draw a HARDWARE bitmap, so such a bitmap is first
                // copied to ARGB_8888.
                val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.config == Bitmap.Config.HARDWARE) {
                    bitmap.copy(Bitmap.Config.ARGB_8888, false)
                        ?: throw IllegalArgumentException("Required value was null.")
                } else {
                    bitmap
                }
                try {
                    drawBitmap(source, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
                } finally {
                    // Only the temporary copy is recycled, and the incoming bitmap is left to the
                    // caller.
                    if (source != bitmap) {
                        source.recycle()
                    }
                }
            }
            return BitmapBlur.blur(radius, input)
                ?: throw IllegalArgumentException("Required value was null.")
        } catch (throwable: Throwable) {
            input.recycle()
            throw throwable
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is BlurTransformation &&
            radius == other.radius &&
            sampleSize == other.sampleSize
    }

    override fun hashCode(): Int = key.hashCode()
}
