/*
 * Draws the input at 1/downsample scale onto a new ARGB_8888 bitmap, then returns the non-null
 * result of d_2.d applied to it with blurRadius. On failure, bitmaps created here are recycled;
 * the caller's input is never recycled.
 */
package app.feed2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import com.bumptech.glide.d_2

class CoilBlurTransformation : g1.c_2() {
    private val blurRadius = 8
    private val downsample = 1
    /**
     * The key embeds both parameters, so changing either one changes the key. equals and hashCode
     * depend on the same two values.
     */
    private val cacheKey =
        "com.talvatro.tianju.tool.CoilBlurTransformation:v1:${blurRadius}:${downsample}"

    override fun a(): String = cacheKey

    override fun b(bitmap: Bitmap, options: e1.i): Bitmap {
        // Integer division with a floor of 1. With downsample 2, a 101x51 input gives 50x25; with
        // 1, the size is unchanged.
        val w = (bitmap.width / downsample).coerceAtLeast(1)
        val h = (bitmap.height / downsample).coerceAtLeast(1)
        val input = bitmap
        val output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        output.setHasAlpha(input.hasAlpha())
        output.eraseColor(Color.TRANSPARENT)
        try {
            val canvas = Canvas(output)
            val scale = 1f / downsample
            canvas.scale(scale, scale)
            val source =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && input.config == Bitmap.Config.HARDWARE) {
                    input.copy(Bitmap.Config.ARGB_8888, false)
                        ?: throw IllegalArgumentException("Required value was null.".toString())
                } else {
                    input
                }
            try {
                val paint = Paint(Paint.FILTER_BITMAP_FLAG)
                canvas.drawBitmap(source, 0f, 0f, paint)
            } finally {
                // Only the temporary copy is recycled, because the input belongs to the caller.
                if (source !== input) {
                    source.recycle()
                }
            }
        } catch (e: Throwable) {
            output.recycle()
            throw e
        }
        try {
            val blurred = d_2.d(blurRadius, output)
            return blurred
                ?: throw IllegalArgumentException("Required value was null.".toString())
        } catch (e: Throwable) {
            output.recycle()
            throw e
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CoilBlurTransformation) return false
        return blurRadius == other.blurRadius && downsample == other.downsample
    }

    override fun hashCode(): Int = cacheKey.hashCode()
}
