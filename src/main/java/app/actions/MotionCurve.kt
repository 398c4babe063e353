package app.actions

/**
 * The easing a keyframe uses on its way to the next one in the like animation's tracks.
 */
enum class MotionCurve {
    LINEAR,
    EASE_IN,
    EASE_OUT,
    EASE_IN_OUT,
    REBOUND,
    SETTLE,
    PARTICLE,
    NUMBER,
}
