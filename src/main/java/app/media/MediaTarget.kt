package app.media

import app.cover.MediaCallback

/**
 * A pooled key: a kind and a class, handed out by [MediaCallback.obtain] from the pool it belongs
 * to. Two keys of the same kind and class are equal.
 */
class MediaTarget(val pool: MediaCallback) {
    var kind: Int = 0
    var clazz: Class<*>? = null

    override fun equals(other: Any?): Boolean =
        other is MediaTarget && other.kind == kind && other.clazz == clazz

    override fun hashCode(): Int = 31 * kind + (clazz?.hashCode() ?: 0)

    override fun toString(): String = "MediaTarget{kind=$kind, class=${clazz?.name}}"
}
