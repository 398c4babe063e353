package app.extras

/**
 * The implementation of [CreationExtras] that allows to modify stored elements.
 *
 * @param initialExtras extras to initialize this object
 */
class MutableCreationExtras(initialExtras: CreationExtras) : CreationExtras() {
    /**
     * Creates an empty mutable set of extras, see [CreationExtras].
     */
    constructor() : this(Empty)

    init {
        // Entries are copied here, so later changes to initialExtras are not reflected.
        extras.putAll(initialExtras.extras)
    }

    /**
     * Returns the element associated with the given [key].
     */
    operator fun <T : Any?> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return extras.get(key) as T?
    }

    /**
     * Set a new [element] associated with the given [key].
     */
    operator fun <T : Any?> set(key: Key<T>, element: T?) {
        // A null element is kept as a key with a null value instead of removing the key. That
        // affects equality.
        extras.put(key, element)
    }
}
