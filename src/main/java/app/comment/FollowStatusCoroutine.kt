/*
 * Works out whether the user follows a series' creator and records the answer in followStates and
 * the series. First it resolves the creator id and stops if that id is blank or the user is no
 * longer current. A creator viewing their own series counts as followed. An isFollow value in
 * seriesVo is used without any request. Otherwise, for keys not in prefetchedKeys, it asks the
 * server. Errors are swallowed, and the likeJobs entry is always removed.
 */
package app.comment

import app.feed.ApiClient
import java.util.concurrent.CancellationException

class FollowStatusCoroutine(
    private val repo: app.comment.EpisodeFollowManager,
    private val series: com.talvatro.tianju.network.bean.SeriesEpisodeList,
    private val user: String,
    private val requestKey: String
) {
    suspend fun invoke() = kotlinx.coroutines.coroutineScope<Unit> {
        try {
            val creatorUserId = EpisodeFollowManager.fetchCreatorUserId(repo, series)
            if (creatorUserId.isBlank()) {
                return@coroutineScope
            } else if (!EpisodeFollowManager.isCurrentUserId(repo, user)) {
                return@coroutineScope
            } else {
                // In this case the series is marked followed, but nothing is stored in
                // followStates.
                if (creatorUserId == user) {
                    repo.applyFollowToSeries(creatorUserId, true, false)
                } else {
                    val followKey = "${user}/${creatorUserId}"
                    val seriesVo = series.seriesVo
                    if (seriesVo != null) {
                        val isFollow = seriesVo.isFollow
                        if (isFollow != null) {
                            // Only the value 1 counts as followed, so 0 or any other number gives
                            // false.
                            val value = isFollow.toInt()
                            repo.followStates[followKey] = value == 1
                            repo.applyFollowToSeries(creatorUserId, value == 1, false)
                            return@coroutineScope
                        }
                    }
                    // For prefetched keys no request is made, and the current state is left as it
                    // is.
                    if (followKey !in EpisodeFollowManager.prefetchedKeys) {
                        val currentRequestKey = followKey
                        // The counter is read before the request. If it is 3 now and a local
                        // change raises it to 4 during the request, the server's answer is
                        // dropped.
                        val cachedCount = repo.pendingUserKeys[currentRequestKey] ?: 0
                        val followResponse = ApiClient.service().isFollowing(creatorUserId)
                        // A non-200 response leaves all state unchanged.
                        if (followResponse.code == 200) {
                            // The user is checked again because the account may have changed while
                            // the request was running.
                            if (EpisodeFollowManager.isCurrentUserId(repo, user)) {
                                // Apply only if no local follow change happened during the request
                                val latestCount = repo.pendingUserKeys[currentRequestKey] ?: 0
                                if (cachedCount == latestCount) {
                                    repo.followStates[followKey] =
                                        (followResponse.data as Int).toInt() == 1
                                    repo.applyFollowToSeries(
                                        creatorUserId,
                                        (followResponse.data as Int).toInt() == 1,
                                        false
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } catch (ignored: CancellationException) {
            // Cancellation is rethrown so that the empty catch below does not swallow it.
            throw ignored
        } catch (e: Exception) {
        } finally {
            // The entry is removed on every exit: normal completion, early return, error or
            // cancellation.
            repo.likeJobs.remove(requestKey)
        }
    }

}
