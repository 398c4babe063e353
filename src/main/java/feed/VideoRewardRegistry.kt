package feed

/**
 * The watch-reward overlay bound now: the owner that bound it, whether the video under it plays,
 * and how it draws itself. One overlay is bound at a time; a newer binding replaces the older,
 * and an owner unbinds only its own.
 */
object VideoRewardRegistry {
    private var owner: Any? = null
    private var isPlaying: (() -> Boolean)? = null
    private var render: (() -> Unit)? = null

    fun onBindView(owner: Any, isPlaying: () -> Boolean, render: () -> Unit) {
        this.owner = owner
        this.isPlaying = isPlaying
        this.render = render
    }

    fun onUnbindView(owner: Any) {
        if (this.owner !== owner) return
        this.owner = null
        isPlaying = null
        render = null
    }

    /** Whether a bound overlay's video plays now; false with none bound. */
    fun isPlaying(): Boolean = isPlaying?.invoke() == true

    /** Has the bound overlay draw its current state; nothing happens with none bound. */
    fun render() {
        render?.invoke()
    }
}
