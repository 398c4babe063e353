/*
 * A keyframe made of a time in ms, a value and a curve. Floats are compared with compareTo, so NaN
 * equals NaN while 0.0 and -0.0 differ, consistent with Float.hashCode.
 */
package app.actions

class MotionKey(val ms: Float, val value: Float, val curve: MotionCurve) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is MotionKey) return false

		if (ms.compareTo(other.ms) != 0) return false
		if (value.compareTo(other.value) != 0) return false
		return curve == other.curve
	}

	override fun hashCode(): Int {
		var result = ms.hashCode()
		result = 31 * result + value.hashCode()
		result = 31 * result + curve.hashCode()
		return result
	}

	override fun toString(): String {
		return "Key(ms=$ms, value=$value, curve=$curve)"
	}

}
