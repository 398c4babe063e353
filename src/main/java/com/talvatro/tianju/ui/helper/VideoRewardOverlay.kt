/*
 * Creates a hidden VideoWatchRewardView and ties its registration with VideoRewardRegistry to the
 * owner's lifecycle: bound in onCreate and again in onResume after a pause, unbound in onPause
 * and again in onDestroy. The registry receives two lambdas, one reporting whether the player of
 * the list's selected page plays and one that hides the view when rendering.
 */
package com.talvatro.tianju.ui.helper

import android.view.Gravity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.view.VideoWatchRewardView
import app.player.ui.PlayerListAdapter
import feed.VideoRewardRegistry

/**
 * 视频观看奖励浮层，随生命周期向 VideoRewardRegistry 注册和注销
 * */
class VideoRewardOverlay(
    owner: LifecycleOwner,
    container: CoordinatorLayout,
    private val list: AUIVideoFunctionListView,
) : DefaultLifecycleObserver {

    private val rewardView = VideoWatchRewardView(container.context)

    /**
     * Captured once for dpToPx.
     */
    private val density = container.resources.displayMetrics.density

    init {
        val width = dpToPx(60)
        val height = dpToPx(92)
        val params = CoordinatorLayout.LayoutParams(width, height)
        params.gravity = Gravity.END or Gravity.TOP
        params.marginEnd = dpToPx(14)
        params.topMargin = dpToPx(115)
        rewardView.visibility = View.GONE

        owner.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        VideoRewardRegistry.onBindView(
            owner = this,
            isPlaying = {
                if (list.isAttachedToWindow && list.isShown) {
                    val position = list.selectedPosition
                    // An invalid selected position yields no player, which also reports false.
                    val player = if (position in list.dataList.indices)
                        PlayerListAdapter.extractPlayer(list.getViewHolder(position))
                    else null
                    player != null && player.isPlaying
                } else {
                    false
                }
            },
            render = {
                rewardView.visibility = View.GONE
            }
        )
    }

    fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 14 dp at density 2.75
        // gives 38.5 + 0.5 = 39.
        return (dp * density + 0.5f).toInt()
    }

    private var unboundOnPause = false

    override fun onResume(owner: LifecycleOwner) {
        if (unboundOnPause) {
            unboundOnPause = false
            onCreate(owner)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        VideoRewardRegistry.onUnbindView(this)
        unboundOnPause = true
    }

    // Lifecycle.Event.ON_DESTROY
    override fun onDestroy(owner: LifecycleOwner) {
        // Unbinding here as well covers an owner that is destroyed without having passed through
        // onPause.
        VideoRewardRegistry.onUnbindView(this)
        owner.lifecycle.removeObserver(this)
    }
}
