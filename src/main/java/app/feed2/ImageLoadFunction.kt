/*
 * One function class whose kind picks one of four behaviours, shared as companion instances. Two
 * configure a Coil ImageRequest.Builder, one trims a string and one tests a getprop line. p1 is
 * cast without a check, so each instance must get its matching argument type or it throws
 * ClassCastException.
 */
package app.feed2

import coil3.request.ImageRequest
import coil3.request.transformations
import coil3.size.Scale
import coil3.transform.CircleCropTransformation
import coil3.transform.Transformation

class ImageLoadFunction(val kind: Int) : (Any?) -> Any? {
	companion object {
		val loadIntoCallbackA = ImageLoadFunction(0)
		val loadIntoCallbackB = ImageLoadFunction(1)
		val trimStringFunction = ImageLoadFunction(2)
		val emulatorCheckFunction = ImageLoadFunction(3)
	}

	override fun invoke(p1: Any?): Any? {
		return when (this.kind) {
			0 -> {
				val builder = p1 as ImageRequest.Builder
				// Kind 0 applies CoverLoader's settings first, then fill scaling and a circle
				// crop.
				CoverLoader.configureRequest(builder)
				builder.scale(Scale.FILL)
				builder.transformations(arrayOf<Transformation>(CircleCropTransformation()).toList())
				Unit
			}
			1 -> {
				val builder = p1 as ImageRequest.Builder
				builder.scale(Scale.FILL)
				// Transformations apply in list order: blur, then crop.
				builder.transformations(arrayOf<Transformation>(BlurTransformation(), CropTransformation()).toList())
				Unit
			}
			2 -> (p1 as String).trim()
			else -> {
				// getprop 输出中出现 qemu 相关属性即视为模拟器
				val prop = p1 as String
				// Example: "[ro.kernel.qemu]: [1]" gives true and "[ro.product.model]: [x]" gives
				// false. The Boolean is returned as Any?.
				prop.startsWith("[qemu.") || prop.startsWith("[ro.kernel.qemu")
			}
		}
	}
}
