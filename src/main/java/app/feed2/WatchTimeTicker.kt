/*
 * Runs as a self-reposting Runnable on WatchStageState.handler that advances the playback time
 * range and notifies listeners every 100 ms while watchers exist. Each tick first compares the
 * current token with the last one and resets all stage state on a change. If stages are not loaded
 * yet, it starts a single sign-in task fetch in WatchStageState.scope. The fetch stores the
 * viewVideo stages and picks the first incomplete one, and a failure delays the next attempt by 30
 * seconds.
 */
package app.feed2

import android.os.SystemClock
import app.feed.ApiClient
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * 观看计时 ticker：每 100ms 推进计时并通知监听者，尚未拿到观看阶段时发起拉取。
 */
class WatchTimeTicker : Runnable {
    override fun run() {
        // With no watchers the tick returns without reposting, so the loop stops until something
        // posts it again.
        if (WatchStageState.watchers.isEmpty()) return

        val token = WatchStageState.currentToken()
        if (WatchStageState.lastToken != token) {
            // token 切换：取消在飞的请求，清空本地状态
            WatchStageState.activeFetch?.cancel()
            WatchStageState.activeFetch = null
            WatchStageState.lastToken = token
            WatchStageState.stagesLoaded = false
            WatchStageState.stages = emptyList()
            WatchStageState.stageIndex = 0
            WatchStageState.retryAt = 0L
            WatchStageState.pendingFetchTarget = null
            WatchStageState.timeRange.endTime = 0L
        }

        // A fetch starts only with a non-empty token, stages not yet loaded, no fetch in flight
        // and the retry time reached; retryAt 0 allows an immediate first try.
        if (WatchStageState.lastToken.isNotEmpty() && !WatchStageState.stagesLoaded && WatchStageState.activeFetch == null
            && SystemClock.elapsedRealtime() >= WatchStageState.retryAt
        ) {
            // The captured token lets a response that arrives after a token switch be ignored
            // instead of overwriting the new state.
            val boundToken = WatchStageState.lastToken
            WatchStageState.activeFetch = WatchStageState.scope.launch {
                try {
                    val resp = ApiClient.service().getSignInTasks()
                    if (WatchStageState.currentToken() == boundToken) {
                        if (resp.code == 200) {
                            val stages = resp.data
                                .firstOrNull { task -> task.taskCode == "viewVideo" }
                                ?.watchStages
                                .orEmpty()
                            WatchStageState.stages = stages
                            // For example, stages [complete, incomplete with target 0, incomplete
                            // with target 600] give index 2; if none qualify, the index is
                            // stages.size, one past the end.
                            val firstIncomplete = stages.indices.firstOrNull { idx ->
                                !stages[idx].isComplete && stages[idx].targetSeconds > 0
                            }
                            WatchStageState.stageIndex = firstIncomplete ?: stages.size
                            WatchStageState.stagesLoaded = true
                            // 当前阶段与待处理目标一致时不再推进阶段
                            val initialMsg = stages.getOrNull(WatchStageState.stageIndex)
                            if (WatchStageState.pendingFetchTarget != null && initialMsg == WatchStageState.pendingFetchTarget) {
                                WatchStageState.pendingFetchTarget = null
                            } else {
                                WatchStageState.pendingFetchTarget = null
                                WatchStageState.advanceStage()
                            }
                        } else {
                            // A non-200 code is thrown so it falls into the 30-second retry path
                            // below.
                            throw IllegalStateException(resp.msg.toString())
                        }
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the coroutine ends as cancelled and schedules no
                    // retry.
                    throw e
                } catch (_: Exception) {
                    WatchStageState.retryAt = SystemClock.elapsedRealtime() + 30000L
                } finally {
                    // 协程被取消时也要清 activeFetch
                    if (WatchStageState.lastToken == boundToken) {
                        // Only the fetch for the still-current token clears activeFetch, so a
                        // cancelled older fetch cannot erase a newer one.
                        WatchStageState.activeFetch = null
                        WatchStageState.notifyListeners()
                    }
                }
            }
        }

        WatchStageState.timeRange.setPlaybackTime(SystemClock.elapsedRealtime())
        WatchStageState.notifyListeners()
        // Reposting last keeps a 100 ms gap measured from the end of this tick.
        WatchStageState.handler.postDelayed(this, 100L)
    }
}
