package app.callbacks2

/**
 * A follow state keyed by the user it belongs to: value is 1 when the signed-in user follows the
 * user with id key, 0 when not.
 */
data class KeyedValue(
    val key: Long,
    val value: Int,
)
