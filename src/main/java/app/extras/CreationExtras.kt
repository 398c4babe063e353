package app.extras

/**
 * Extra values stored by [Key]; two instances are equal when their stored values are equal.
 */
abstract class CreationExtras {
    @JvmField
    val extras = LinkedHashMap<Key<*>, Any?>()

    /**
     * The subclass is ignored, so any two instances with equal maps are equal.
     */
    final override fun equals(other: Any?): Boolean =
        other is CreationExtras && extras == other.extras

    final override fun hashCode(): Int = extras.hashCode()

    final override fun toString(): String = "CreationExtras(extras=$extras)"
}
