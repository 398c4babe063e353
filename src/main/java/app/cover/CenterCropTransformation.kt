/*
 * Coil transformation that scales a bitmap to cover the requested size and trims the overflow
 * equally from both sides. targetSize fills in any undefined dimension from the input's aspect
 * ratio. transform then picks the covering scale, builds a matrix and draws into a new ARGB_8888
 * bitmap. An input already at the target size is returned unchanged.
 */
package app.cover

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Build
import coil3.size.Dimension
import coil3.size.Size
import coil3.transform.Transformation
import kotlin.math.roundToInt

class CenterCropTransformation : Transformation() {
    override val cacheKey: String get() {
        return "com.talvatro.tianju.tool.CoilCenterCropTransformation:v1"
    }

//    SizePair 是图片目标大小，宽高可能未指定
    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // Non-pixel dimensions become null and are resolved by targetSize.
        val width = (size.width as? Dimension.Pixels)?.px
        val height = (size.height as? Dimension.Pixels)?.px
        val (targetWidth, targetHeight) = targetSize(input, width, height)
        if (input.width == targetWidth && input.height == targetHeight) return input

        // A relatively wider input is scaled to the target height and centred horizontally, and
        // any other input is scaled to the width and centred vertically. For example, 800x400 into
        // 200x200 gives scale 0.5 and dx -100. The products are compared as Long so that large
        // sizes do not overflow Int.
        val scale: Float
        val dx: Float
        val dy: Float
        // 计算缩放比例与偏移，使图像铺满目标区域
        if (input.width.toLong() * targetHeight > input.height.toLong() * targetWidth) {
            scale = targetHeight.toFloat() / input.height
            dx = (targetWidth - input.width * scale) * 0.5f
            dy = 0f
        } else {
            scale = targetWidth.toFloat() / input.width
            dx = 0f
            dy = (targetHeight - input.height * scale) * 0.5f
        }

        //创建一个从原始图像到目标图像的矩阵变换
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        // Offsets are snapped to whole pixels by adding 0.5 and truncating toward zero, so the
        // -100 above becomes -99.
        matrix.postTranslate((dx + 0.5f).toInt().toFloat(), (dy + 0.5f).toInt().toFloat())

        //创建一个和目标等大的位图并绘制
        val output = Bitmap.createBitmap(
            targetWidth,
            targetHeight,
            Bitmap.Config.ARGB_8888
        ).apply {
            setHasAlpha(input.hasAlpha())
            eraseColor(Color.TRANSPARENT)
        }

        try {
            val canvas = Canvas(output)
            // HARDWARE bitmaps cannot be drawn on this canvas, so they are copied to ARGB_8888
            // first.
            val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && input.config == Bitmap.Config.HARDWARE) {
                input.copy(Bitmap.Config.ARGB_8888, false)
                    ?: throw IllegalArgumentException("Required value was null.")
            } else {
                input
            }
            try {
//                创建一个新的 Paint 对象，启用抗锯齿，确保绘制的图像更加平滑
                canvas.drawBitmap(source, matrix, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
            } finally {
                if (source !== input) {
                    source.recycle()
                }
            }
            return output
        } catch (throwable: Throwable) {
            // On any failure the output is recycled before the error is rethrown.
            output.recycle()
            throw throwable
        }
    }

    private fun targetSize(input: Bitmap, width: Int?, height: Int?): Pair<Int, Int> {
        return when {
            width != null && height != null -> width to height
            // With only a width, a 400x300 input at width 200 gets height 150, and the height is
            // never below 1.
            width != null -> width to (input.height.toDouble() * width / input.width).roundToInt().coerceAtLeast(1)
            height != null -> (input.width.toDouble() * height / input.height).roundToInt().coerceAtLeast(1) to height
            else -> input.width to input.height
        }
    }

    /**
     * Every instance is equal, which matches the fixed cache key and the constant hash.
     */
    override fun equals(other: Any?): Boolean = other is CenterCropTransformation

    override fun hashCode(): Int = 1664990353
}
