/*
 * Holds a start value, an end value and an easing curve, linear by default.
 */
package app.motion.range

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

class MotionRange @JvmOverloads constructor(val start: Float, val end: Float, val interpolator: Interpolator = LinearInterpolator())
