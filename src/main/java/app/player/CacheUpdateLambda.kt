/*
 * Feeds follow-state updates into an EpisodeFollowLikeController. With arity 0 the argument is one
 * SeriesUpdate; with any other arity it is a map whose values are CacheRecord entries.
 */
package app.player

import ui.floatbar.CacheRecord

class CacheUpdateLambda(
    val owner: EpisodeFollowLikeController,
    val arity: Int,
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (arity) {
            0 -> {
                val update = arg as SeriesUpdate
                // Updates made under another user key are dropped before they touch the
                // controller.
                if (update.userKey != EpisodeFollowLikeController.currentUserKey()) return
                EpisodeFollowLikeController.applySeriesUpdate(owner, update, notifyRecommend = false)
            }

            else -> (arg as Map<*, *>)
                .values
                .filter { EpisodeFollowLikeController.isCurrentUserId(owner, (it as CacheRecord).userId) }
                .forEach { item ->
                    val record = item as CacheRecord
                    // A record with userId u1 and seriesId s9 gives the key u1/s9.
                    val key = record.userId + "/" + record.seriesId
                    owner.followStateByUser[key] = record.followed
                    // Counts how many records have arrived for this key: 0 or missing becomes 1 on
                    // the first record, then 2 on the next.
                    owner.userIdByEpisode[key] =
                        (owner.userIdByEpisode[key] ?: 0) + 1
                    owner.applyFollowState(
                        record.seriesId,
                        record.followed,
                        notifyRecommend = false,
                    )
                }
        }
    }
}
