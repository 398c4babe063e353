package viewsupport

/**
 * Direction a drag is taken to go once it passes the touch slop: PENDING until then, then
 * HORIZONTAL or VERTICAL for the rest of the gesture.
 */
enum class GestureDirection {
    PENDING,
    HORIZONTAL,
    VERTICAL,
}
