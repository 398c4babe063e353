package app.player

import android.animation.ValueAnimator
import android.text.method.PasswordTransformationMethod
import app.adapter.loadmore.LoadMoreHolder
import app.adapter.status.LoadMoreStatus
import app.cover.PlaybackSettings
import app.home.BaseListFragment
import app.home.RecommendFragment
import R.MultiListener
import app.player.panel.InfoPanelController
import app.ui.episode.EpisodeViewHolder
import com.google.android.material.datepicker.k_2
import com.google.android.material.textfield.b_2
import com.google.android.material.textfield.d_2
import com.google.android.material.textfield.j_2
import com.talvatro.tianju.ui.view.ArrowToggleView

/**
 * Routes every click to one of many handlers. `type` picks the branch and `target` must be the
 * class that branch casts to, or the cast throws ClassCastException. Any type outside 0..28 is
 * handled as DailyNewFragment.
 */
class ClickDispatcher(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // 执行 PlayerControlsOverlay 的点击回调并隐藏控件
                val p = target as PlayerControlsOverlay
                p.onPlayPauseClick.run()
                p.showControls(false)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> {
                // EpisodeViewHolder 条目点击，回调当前位置
                val e = target as EpisodeViewHolder
                val l = e.listener
                if (l != null && e.episodeList != null) {
                    // bindingAdapterPosition is -1 while an adapter update is pending, so fall
                    // back to layoutPosition. Skip the click if both are -1.
                    var pos = e.bindingAdapterPosition
                    if (pos == -1) pos = e.layoutPosition
                    if (pos != -1) l.onItemClick(pos)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                // ArrowToggleView 箭头切换点击
                val a = target as ArrowToggleView
                val from = a.currentAngle
                // Any angle other than exactly 0, including one mid-animation, heads back to 0.
                val to = if (from == 0f) 180f else 0f
                val expanded = to == 180f
                // Animates over 300 ms, but the listener below sees the new state at once, not
                // when the animation ends.
                val animator = ValueAnimator.ofFloat(from, to).apply {
                    duration = 300L
                    addUpdateListener { a.currentAngle = it.animatedValue as Float }
                }
                animator.start()
                val d = a.toggleListener
                if (d != null) {
                    // Assumes toggleListener is a MultiListener wrapping an InfoPanelController;
                    // any other type throws here.
                    val l = (d as MultiListener).target as InfoPanelController
                    // Outside expanded mode the arrow still rotates, but the setting is left
                    // unchanged.
                    if (l.isExpandedMode) {
                        PlaybackSettings.isEnabled = expanded
                        val tl = l.actionListener
                        if (tl != null) tl.setEnabled(expanded)
                        else l.updateInfoPanel()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            3 -> {
                // LoadMoreHolder 点击加载更多/重试
                val h = target as LoadMoreHolder
                // Only Fail (retry) or Complete starts a load. Clicks while Loading fall through,
                // so repeated taps don't start duplicate requests.
                if (h.status == LoadMoreStatus.Fail) {
                    // Set Loading before notifyItemChanged so the row redraws in its loading
                    // state.
                    h.status = LoadMoreStatus.Loading
                    h.adapter.notifyItemChanged(h.currentPosition())
                    h.status = LoadMoreStatus.Loading
                    val view = h.adapter.hostView
                    // Posting runs the load after the current frame. With no host view the
                    // callback runs right away.
                    if (view != null) view.post(TaskRunner(h, 10))
                    else h.callback?.onAction()
                } else if (h.status == LoadMoreStatus.Complete) {
                    h.status = LoadMoreStatus.Loading
                    h.adapter.notifyItemChanged(h.currentPosition())
                    h.status = LoadMoreStatus.Loading
                    val view = h.adapter.hostView
                    if (view != null) view.post(TaskRunner(h, 10))
                    else h.callback?.onAction()
                }
                // Reported for every LoadMoreHolder click, including ones ignored above.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            4 -> {
                (target as k_2).f()
                throw NullPointerException()
            }
            5 -> {
                // 清空输入框文本
                val t = target as b_2
                val editText = t.i
                // With no edit text there is nothing to clear, and q() is not called.
                if (editText != null) {
                    editText.text?.clear()
                    t.q()
                }
            }
            6 -> {
                (target as d_2).u()
            }
            7 -> {
                // 切换密码的显示/隐藏
                val p = target as j_2
                val d = p.f ?: return
                // Read before switching, because changing the transformation method can move the
                // cursor. A negative value means no selection, so nothing is restored.
                val sel = d.selectionEnd
                if (d.transformationMethod is PasswordTransformationMethod) {
                    d.transformationMethod = null
                } else {
                    d.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                if (sel >= 0) d.setSelection(sel)
                p.q()
            }
            8 -> {
                // AgreementWebActivity 触发返回
                val a = target as AgreementWebActivity
                a.getOnBackPressedDispatcher().c()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            9 -> {
                val c = target as ContactUsActivity
                c.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            10 -> {
                val c = target as CreatorWebActivity
                c.goBackOrFinish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            11 -> {
                val c = target as CustomServiceWebActivity
                c.goBackOrFinish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            12 -> {
                // 从 DramaListActivity 打开设置页
                val d = target as DramaListActivity
                val intent = Intent(d, SettingsActivity::class.java)
                d.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            13 -> {
                // 从 MainActivity 打开设置页
                val m = target as MainActivity
                val intent = Intent(m, SettingsActivity::class.java)
                m.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            14 -> {
                val s = target as SeriesDetailsActivity
                s.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            15 -> {
                val s = target as SeriesRewardWeeklyActivity
                s.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            16 -> {
                val s = target as SettingsActivity
                s.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            17 -> {
                val s = target as SystemNotificationDetailActivity
                s.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            18 -> {
                (target as ImagePickerAdapter).onAddClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            19 -> {
                // 已有选中值时回调 onSelected
                val a = target as SeriesRewardAdapter
                // onSelected is never called until a value has been chosen.
                if (a.selectedValue != null) {
                    a.onSelected?.invoke()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            20 -> {
                // 有标题时触发重试
                val a = target as SeriesRankingAdapter
                // Retry only once a ranking title is set.
                if (a.rankingTitle != null) {
                    a.onRetry()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            21 -> {
                (target as CommentTypeAdapter).onAddClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            22 -> {
                (target as PlayRecordsFragment).refreshIfActive()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            23 -> {
                // 已登录且可加载时刷新
                val b = target as BaseListFragment
                // Ignored when logged out or not ready, so no request goes out for a guest.
                if (LoginManager.isLoggedIn() && b.isReadyToLoad()) {
                    b.loadData(isRefresh = true, isLoadMore = false)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            24 -> {
                // 重置到第一页并重新加载
                val f = target as FansListFragment
                // Reset to page 1 before reload so the list restarts from the first page instead
                // of appending.
                f.page = 1
                f.getViewModel().getState().setLoading(true)
                f.reload()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            25 -> {
                // 打开搜索页
                val home = target as HomeFragment
                val intent = Intent(home.hostContext(), SearchActivity::class.java)
                // The search page reads this "type" extra.
                intent.putExtra("type", "manju")
                home.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            26 -> {
                (target as RankingListFragment).viewModel.value.refresh()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            27 -> {
                (target as RankingFragment2).showLoading()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            28 -> {
                val r = target as RecommendFragment
                r.getViewModel().getState().setLoading(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                (target as DailyNewFragment).viewModel.value.refresh(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
