/*
 * Forwards panel show and hide actions to the view model's panel controller, and restores the
 * feed's scroll anchor when a returned activity result carries the current feed session id.
 */
package app.home

import app.ui.action.ActionCallback
import app.ui.activity.ActivityResult
import app.ui.activity.ActivityResultCallback
import app.ui.dialog.DialogCallback

/**
 * 推荐页面板显示、隐藏与页面返回结果的回调。
 */
class FeedCallbacks(private val owner: RecommendFragment) : ActionCallback, DialogCallback, ActivityResultCallback {
    override fun showPanel() {
        owner.viewModel.panelController().show(true)
    }

    override fun hidePanel() {
        owner.viewModel.panelController().hide()
    }

    override fun onSessionResult(data: Any?) {
        // The cast throws unless the delivered data is an ActivityResult.
        val result = data as ActivityResult
        // 返回的会话与当前推荐流一致时恢复滚动位置
        if (result.data?.getStringExtra("recommendFeedSessionId") == owner.viewModel.feedSession.sessionId) {
            // The flag is set before restoreScrollAnchor runs, within the same call.
            owner.restoreAnchor = true
            owner.restoreScrollAnchor()
        }
    }

}
