package app.exposure

/**
 * When a cover was first seen visible: the tag version of that visibility session and the
 * elapsed realtime in milliseconds.
 */
data class CoverFetchKey(val version: Int, val timestamp: Long)
