package timing

/**
 * Progress through a timed stage: elapsedMillis of durationMillis. tick adds the time since the
 * previous tick, at most one second per tick, so a pause between tick runs adds no more than that.
 */
class StageProgress {
    var durationMillis = 0L
    var elapsedMillis = 0L
    private var lastTickAt = 0L

    fun tick(now: Long) {
        if (lastTickAt != 0L && now > lastTickAt) {
            elapsedMillis += (now - lastTickAt).coerceAtMost(1_000L)
        }
        lastTickAt = now
    }
}
