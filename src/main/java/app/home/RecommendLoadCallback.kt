/*
 * Serves as both an action and a dialog callback for the exclusive page. Confirming restarts the
 * list load and sends an ExclusiveListRequest whose result goes to code 6 of a
 * ContentResultHandler, while cancelling only sets the loading state to false.
 */
package app.home

import app.callbacks2.ContentResultHandler
import app.callbacks2.ExclusiveListRequest
import app.viewmodel.RequestErrorHandler
import app.dialog.DialogCallback
import request.RequestHelper as RequestLauncher
import app.listeners.ActionCallback

/**
 * 独家页列表回调：重新请求列表数据或仅切换加载状态
 */
class RecommendLoadCallback(

    private val fragment: HomeExclusiveFragment) : ActionCallback,
    DialogCallback {

    override fun onConfirm() {
        // Confirming after the view is gone does nothing, so no request starts.
        if (fragment.binding == null) return
        fragment.loadData(true)
        val viewModel = fragment.viewModel
        RequestLauncher.launch(
            viewModel,
            ExclusiveListRequest(),
            ContentResultHandler(viewModel, 6),
            RequestErrorHandler.EXCLUSIVE_LIST
        )
    }

    override fun onCancel() {
        fragment.loadData(false)
    }
}
