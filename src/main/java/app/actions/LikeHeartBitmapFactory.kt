/*
 * Builds square like-heart bitmaps in two passes: white filled and stroked paths are drawn first
 * as a mask, then a gradient rectangle is drawn with SRC_IN so that color lands only where the
 * shapes are. The context constructor loads the paths from a raw XML resource and requires exactly
 * two of them.
 */
package app.actions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import com.bumptech.glide.d_2
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import registry.HandlerEntry
import render.Renderer

class LikeHeartBitmapFactory {

	/**
	 * Holds Path objects for renderBitmap but is cast to HandlerEntry by findRenderer, so each
	 * method needs the list filled with its own element type.
	 */
	val paths: ArrayList<Any>

	constructor() {
		this.paths = ArrayList()
	}

	constructor(context: Context) {
		this.paths = ArrayList()

		// raw XML resource holding the mask's <path> elements
		context.resources.openRawResource(2131820545).use { stream ->
			val parser = XmlPullParserFactory.newInstance().newPullParser()
			parser.setInput(stream, "UTF-8")

			while (parser.eventType != XmlPullParser.END_DOCUMENT) {
				if (parser.eventType == XmlPullParser.START_TAG && parser.name == "path") {
					// Collects only path tags, passing each d attribute through d_2.t; all other
					// tags and attributes are skipped.
					paths.add(d_2.t(parser.getAttributeValue(null, "d")))
				}
				parser.next()
			}
		}

		// Throws IllegalStateException unless the resource held exactly two path elements.
		check(paths.size == 2) { "The like-heart mask must contain the two original HTML paths" }
	}

	@Synchronized
	fun findRenderer(type: Class<*>): Renderer? {
		// Returns the first entry whose dataClass is type or a supertype of it, so list order
		// decides between matches.
		for (i in paths.indices) {
			val e = paths[i] as HandlerEntry<*, *>
			if (e.dataClass.isAssignableFrom(type)) return e.renderer as Renderer?
		}
		return null
	}

	fun createGradientBitmap(size: Int, startColor: Int, middleColor: Int, endColor: Int) =
		renderBitmap(
			size, LinearGradient(
				24f, 22f, 110f, 133f,
				intArrayOf(startColor, middleColor, endColor),
				floatArrayOf(0f, 0.5f, 1f),
				Shader.TileMode.CLAMP
			), Color.WHITE
		)

	fun renderBitmap(size: Int, gradient: LinearGradient, color: Int): Bitmap {
		val bitmap =
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		// Drawing uses a 152-unit square scaled to the bitmap size; for example, size 76 gives a
		// factor of 0.5.
		val factor = size / 152f
		canvas.scale(factor, factor)

		val paint = Paint(Paint.ANTI_ALIAS_FLAG)
		paint.color = Color.WHITE
		paint.style = Paint.Style.FILL_AND_STROKE
		paint.strokeWidth = 9.5f
		paint.strokeCap = Paint.Cap.ROUND
		paint.strokeJoin = Paint.Join.ROUND

		for (p in paths) {
			canvas.drawPath((p as Path), paint)
		}

		paint.style = Paint.Style.FILL
		paint.color = color
		paint.shader = gradient
		paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

		canvas.drawRect(0f, 0f, 152f, 152f, paint)

		return bitmap
	}

}
