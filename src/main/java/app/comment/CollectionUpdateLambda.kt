/*
 * Applies collection and follow updates to EpisodeFollowManager for the current user only. With
 * kind 0 it takes one CollectionChange and hands it to updateSeriesState. With any other kind it
 * takes a map of FollowChange values. For each change it stores the followed flag under a
 * "viewer/creator" key, bumps that key's counter in pendingUserKeys and passes the flag on to the
 * creator's series.
 */
package app.comment

import com.talvatro.tianju.ui.helper.FollowChange

class CollectionUpdateLambda(private val kind: Int, private val owner: EpisodeFollowManager) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Any argument that is not a CollectionChange throws ClassCastException here.
                val it = p1 as CollectionChange
                if (it.user == EpisodeFollowManager.getCurrentUserKey()) {
                    EpisodeFollowManager.updateSeriesState(owner, it, false)
                }
            }
            else -> {
                // Only the map's values are used and its keys are ignored, so the same change
                // listed under two keys is applied twice.
                val items = (p1 as Map<String, FollowChange>).values
                val followItems =
                    items.filter { EpisodeFollowManager.isCurrentUserId(owner, it.viewerId) }
                followItems.forEach {
                    // The key has the same "viewer/creator" form that FollowStatusCoroutine
                    // builds, so both read and write the same followStates entries.
                    val followKey = "${it.viewerId}/${it.creatorId}"
                    owner.followStates[followKey] = it.followed
                    // Bump the change counter so that in-flight status requests for this key are ignored
                    val currentRequestKey = "${it.viewerId}/${it.creatorId}"
                    // A missing counter counts as 0, so the first change stores 1 and the next one
                    // stores 2.
                    owner.pendingUserKeys[currentRequestKey] =
                        (owner.pendingUserKeys[currentRequestKey] ?: 0) + 1
                    owner.applyFollowToSeries(it.creatorId, it.followed, false)
                }
            }
        }
    }
}
