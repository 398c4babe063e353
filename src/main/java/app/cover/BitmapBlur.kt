package app.cover

import android.graphics.Bitmap

/**
 * Blurs a bitmap in place with three passes of a horizontal and vertical box blur of the given
 * radius (close to a gaussian blur), channel by channel including alpha. The bitmap must be
 * mutable; it is returned blurred, or null when it can't be written.
 */
object BitmapBlur {

    fun blur(radius: Int, bitmap: Bitmap): Bitmap? {
        if (!bitmap.isMutable) return null
        if (radius < 1) return bitmap
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val buffer = IntArray(w * h)
        repeat(3) {
            boxBlur(pixels, buffer, w, h, radius, horizontal = true)
            boxBlur(buffer, pixels, w, h, radius, horizontal = false)
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    /** One running-sum pass along rows (or columns), edges clamped. */
    private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        val window = radius * 2 + 1
        for (line in 0 until lines) {
            fun at(i: Int): Int {
                val k = i.coerceIn(0, length - 1)
                return if (horizontal) src[line * w + k] else src[k * w + line]
            }
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            for (i in -radius..radius) {
                val c = at(i)
                a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
            }
            for (i in 0 until length) {
                val index = if (horizontal) line * w + i else i * w + line
                dst[index] = ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)
                val out = at(i - radius)
                val inc = at(i + radius + 1)
                a += (inc ushr 24) - (out ushr 24)
                r += ((inc shr 16) and 0xff) - ((out shr 16) and 0xff)
                g += ((inc shr 8) and 0xff) - ((out shr 8) and 0xff)
                b += (inc and 0xff) - (out and 0xff)
            }
        }
    }
}
