package app.cover

/**
 * Value equality lets distinctUntilChanged drop identical consecutive snapshots.
 */
data class Snapshot(
    val userId: String,
    /** episode_watch_record 中最近的更新时间 */
    val shortUpdatedAt: Long?,
    /** watch_drama_table 中最近的更新时间 */
    val audioUpdatedAt: Long?,
)
