package app.ui.callbacks

import com.talvatro.tianju.ui.activity.MyLikesActivity
import H0.DialogCallback
import T1.ActionCallback

/**
 * 我的点赞回调实现
 */
class MyLikesCallback(
    val activity: MyLikesActivity,
) : ActionCallback, DialogCallback {
    /**
     * Paging passes false and refresh passes true, matching the reload button in
     * MyLikesClickListener.
     */
    override fun onLoadMore() { activity.loadLikes(false) }
    override fun onRefresh() { activity.loadLikes(true) }
}
