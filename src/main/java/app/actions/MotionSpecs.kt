/*
 * Defines keyframe tracks as MotionKey arrays sorted by ascending ms, each wrapped in a
 * TaggedHolder, mostly with a curve as the second argument. Tracks meant to run together share
 * timestamps: the scale and translate tracks use 0, 143, 253, 363, 682 and 1100 ms, the particle
 * tracks end at 900 ms, and the heart tracks end at 520 ms.
 */
package app.actions

import app.ui2.TaggedHolder

object MotionSpecs {

	/**
	 * Takes the value first and the time second, which is the reverse of the MotionKey
	 * constructor, and always uses LINEAR.
	 */
	fun linearKey(value: Float, ms: Int) =
		MotionKey(
			ms.toFloat(),
			value,
			MotionCurve.LINEAR
		)

	/**
	 * Overshoots and then settles: 0.35 at 0 ms, 1.16 at 143, 0.94 at 253, and 1 from 363 to 682,
	 * ending at 0.92 at 1100.
	 */
	val scaleBounce = TaggedHolder(
		arrayOf(
			linearKey(0.35f, 0),
			MotionKey(
				143f,
				1.16f,
				MotionCurve.EASE_OUT
			),
			MotionKey(
				253f,
				0.94f,
				MotionCurve.EASE_IN_OUT
			),
			linearKey(1f, 363),
			linearKey(1f, 682),
			linearKey(0.92f, 1100)
		),
		MotionCurve.EASE_OUT
	)
	/**
	 * Uses the same timing as scaleBounce, but rises from 0 to 1, holds there, and returns to 0 at
	 * 1100 ms.
	 */
	val scaleFade = TaggedHolder(
		arrayOf(
			linearKey(0f, 0),
			MotionKey(
				143f,
				1f,
				MotionCurve.EASE_OUT
			),
			MotionKey(
				253f,
				1f,
				MotionCurve.EASE_IN_OUT
			),
			linearKey(1f, 363),
			linearKey(1f, 682),
			linearKey(0f, 1100)
		),
		MotionCurve.EASE_OUT
	)
	/**
	 * Moves from 6 to 0 by 143 ms, then drifts to -28 by 1100 ms; translateY starts mirrored at -6
	 * and ends at 4.
	 */
	val translateX = TaggedHolder(
		arrayOf(
			linearKey(6f, 0),
			MotionKey(
				143f,
				0f,
				MotionCurve.EASE_OUT
			),
			MotionKey(
				253f,
				0f,
				MotionCurve.EASE_IN_OUT
			),
			linearKey(-2f, 363),
			linearKey(-7f, 682),
			linearKey(-28f, 1100)
		),
		MotionCurve.EASE_OUT
	)
	val translateY = TaggedHolder(
		arrayOf(
			linearKey(-6f, 0),
			MotionKey(
				143f,
				0f,
				MotionCurve.EASE_OUT
			),
			MotionKey(
				253f,
				0f,
				MotionCurve.EASE_IN_OUT
			),
			linearKey(0f, 363),
			linearKey(2f, 682),
			linearKey(4f, 1100)
		),
		MotionCurve.EASE_OUT
	)

	val particleScaleUp = TaggedHolder(
		arrayOf(
			linearKey(0.2f, 0),
			linearKey(0.9f, 144),
			linearKey(1.06f, 432),
			linearKey(1f, 657),
			linearKey(0.8f, 900)
		),
		MotionCurve.PARTICLE
	)
	val particleFade = TaggedHolder(
		arrayOf(
			linearKey(0f, 0),
			linearKey(1f, 144),
			linearKey(1f, 657),
			linearKey(0f, 900)
		),
		MotionCurve.PARTICLE
	)
	val particleScaleLarge = TaggedHolder(
		arrayOf(
			linearKey(0.13f, 0),
			linearKey(0.30f, 144),
			linearKey(0.84f, 432),
			linearKey(1f, 657),
			linearKey(1.1f, 900)
		),
		MotionCurve.PARTICLE
	)
	val particleScaleSmall = TaggedHolder(
		arrayOf(
			linearKey(0.13f, 0),
			linearKey(0.30f, 144),
			linearKey(0.84f, 432),
			linearKey(1f, 657),
			linearKey(1f, 900)
		),
		MotionCurve.PARTICLE
	)
	/**
	 * Stays at 0 until 432 ms, then moves to -30 by 900 ms; particleShiftUp does the same in the
	 * positive direction, up to 12.
	 */
	val particleShiftDown = TaggedHolder(
		arrayOf(
			linearKey(0f, 0),
			linearKey(0f, 432),
			linearKey(-6f, 657),
			linearKey(-30f, 900)
		),
		MotionCurve.PARTICLE
	)
	val particleScaleGrow = TaggedHolder(
		arrayOf(
			linearKey(0.2f, 0),
			linearKey(0.5f, 144),
			linearKey(1f, 432),
			linearKey(1f, 900)
		),
		MotionCurve.PARTICLE
	)
	val particleShiftUp = TaggedHolder(
		arrayOf(
			linearKey(0f, 0),
			linearKey(0f, 432),
			linearKey(6f, 657),
			linearKey(12f, 900)
		),
		MotionCurve.PARTICLE
	)

	val pulse = TaggedHolder(
		arrayOf(
			linearKey(1f, 0),
			linearKey(1.22f, 96),
			linearKey(1f, 240)
		),
		MotionCurve.EASE_OUT
	)
	/**
	 * Alternates around 1 (0.8, 1.2, 0.96, 1.025) with a different curve on each key, then settles
	 * at 1 at 600 ms. This track and the next two omit the second TaggedHolder argument.
	 */
	val slideIn = TaggedHolder(
		arrayOf(
			MotionKey(
				0f,
				1f,
				MotionCurve.EASE_IN
			),
			MotionKey(
				80f,
				0.8f,
				MotionCurve.REBOUND
			),
			MotionKey(
				220f,
				1.2f,
				MotionCurve.SETTLE
			),
			MotionKey(
				390f,
				0.96f,
				MotionCurve.EASE_OUT
			),
			MotionKey(
				495f,
				1.025f,
				MotionCurve.EASE_OUT
			),
			linearKey(1f, 600)
		)
	)

	val bounceFade = TaggedHolder(
		arrayOf(
			linearKey(0f, 0),
			MotionKey(
				80f,
				0f,
				MotionCurve.REBOUND
			),
			linearKey(1f, 220)
		)
	)
	val numberScale = TaggedHolder(
		arrayOf(
			linearKey(0f, 0),
			MotionKey(
				80f,
				0f,
				MotionCurve.NUMBER
			),
			linearKey(1f, 600)
		)
	)

	val heartFadeOut = TaggedHolder(
		arrayOf(
			linearKey(0f, 0),
			linearKey(1f, 104),
			linearKey(1f, 260),
			linearKey(0f, 520)
		),
		MotionCurve.PARTICLE
	)
	val heartFadeMid = TaggedHolder(
		arrayOf(
			linearKey(0.4f, 0),
			linearKey(1f, 104),
			linearKey(1f, 260),
			linearKey(0.65f, 520)
		),
		MotionCurve.PARTICLE
	)
	val heartFadeIn = TaggedHolder(
		arrayOf(
			linearKey(0f, 0),
			linearKey(0.65f, 104),
			linearKey(0.86f, 260),
			linearKey(1f, 520)
		),
		MotionCurve.PARTICLE
	)
	/**
	 * Drops from 1 to 0 within the first 104 ms and holds 0 until 520 ms.
	 */
	val heartPulse = TaggedHolder(
		arrayOf(
			linearKey(1f, 0),
			linearKey(0f, 104),
			linearKey(0f, 520)
		),
		MotionCurve.PARTICLE
	)

}
