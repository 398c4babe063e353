/*
 * Binds one of three row kinds, chosen by itemKind: 0 for comments, 1 for series update cards, and
 * any other value for followed users. The two loosely typed fields contextState and auxState hold
 * different state for each kind, and each branch casts them to the type it expects, so a caller
 * must fill them with matching types before rows bind. For kind 1, setCreatorUserId changes the
 * creator id and sends a watch-status payload, and the payload overload of convert then rebinds
 * only the watch-status label. For followed users, updateWatchStatus and setSelectedUser edit the
 * map and the set, then refresh the matching rows through notifyUserChanged.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.AppUtils
import app.cover.ImageLoader
import app.cover.LoginManager
import app.exposure.SensorsTracker
import app.exposure.SeriesIdTag
import app.format.CountFormatter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.displayAvatar
import com.talvatro.tianju.network.bean.displayContent
import com.talvatro.tianju.network.bean.displayCreateTime
import com.talvatro.tianju.network.bean.displayNickname
import com.talvatro.tianju.network.bean.displayReplyToNickname
import com.talvatro.tianju.network.bean.displayUserId
import com.talvatro.tianju.network.bean.orEmptySafe
import com.talvatro.tianju.network.param.homeUpdatesDisplayDate
import ui.floatbar.ClickDebouncer
import ui.floatbar.HeatValueBinder
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 评论、首页更新剧集与关注用户列表共用的适配器，按 itemKind 区分条目类型
 */
class MultiTypeFeedAdapter(layoutResId: Int, data: MutableList<Any>?, val itemKind: Int) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data),
    LoadMoreModule {

    /**
     * Kinds 0 and 1 read this as the creator's user id string. The followed-user kind reads it as
     * a map from user id to watched flag.
     */
    var contextState: Serializable? = null
    /**
     * Kind 0 reads this as an optional ClickDebouncer and kind 1 as a map from series id to fans
     * count. The followed-user kind reads it as the set of user ids whose watch button is
     * disabled.
     */
    var auxState: Any? = null

    /**
     * Builds the followed-user list with itemKind 2 and gives it the empty map and set that the
     * kind 2 branches cast to. It also registers the watch button for child clicks.
     */
    constructor() : this(R.layout.item_follower_user, null, 2) {
        contextState = HashMap<Long, Boolean>()
        auxState = HashSet<Long>()
        addChildClickViewIds(R.id.tv_watch_user)
    }

    /**
     * Casts every item to FollowerUserBean and refreshes each index whose userId matches, so
     * duplicate entries for the same user are all redrawn.
     */
    fun notifyUserChanged(userId: Long) {
        for ((index, item) in data.withIndex()) item.takeIf {
            (it as FollowerUserBean).userId == userId
        }?.let { notifyItemChanged(index) }
    }

    /**
     * The row reads this map when it binds. A user absent from the map is drawn as watched.
     */
    fun updateWatchStatus(userId: Long, watched: Boolean) {
        (contextState as MutableMap<Long, Boolean>)[userId] = watched
        notifyUserChanged(userId)
    }

    /**
     * Users in this set get a disabled watch button on the next bind.
     */
    fun setSelectedUser(userId: Long, selected: Boolean) {
        (auxState as MutableSet<Long>).apply {
            if (selected) add(userId) else remove(userId)
        }
        notifyUserChanged(userId)
    }

    /**
     * Returns early when the id is unchanged. Otherwise it clears the per-series fans counts and
     * refreshes every data row with only the watch-status payload, shifting the start by one when
     * a header occupies position 0.
     */
    fun setCreatorUserId(userId: String) {
        if (contextState == userId) return
        contextState = userId
        auxState = emptyMap<String, Int>()
        if (data.isNotEmpty()) {
            notifyItemRangeChanged(if (hasHeaderLayout()) 1 else 0, data.size, "home_updates_watch_status")
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        // Dispatches on the kind that was fixed at construction, not on the item's own type.
        when (itemKind) {
            0 -> {
                val bean = item as CommentListBean
                (auxState as ClickDebouncer?)?.bind(helper.itemView, bean.commentId, null)
                ImageLoader.loadAvatar(context, helper.getView(R.id.iv_avatar), bean.displayAvatar())
                helper.setText(R.id.tv_name, bean.displayNickname())
                helper.setText(
                    R.id.tv_comment,
                    if (bean.level == 3) context.getString(R.string.comment_reply_format, bean.displayReplyToNickname(), bean.displayContent()) else bean.displayContent()
                )
                helper.setText(R.id.tv_time, AppUtils.formatRelativeTime(context, bean.displayCreateTime()))
                helper.setText(R.id.tv_thumb, bean.likeCount.toString())
                // The pin marker is shown only when a creator id is set and this comment's author
                // matches it.
                if (!(contextState as String).isBlank() && bean.displayUserId() == contextState) {
                    helper.setVisible(R.id.pin_wrap, true)
                } else {
                    helper.setGone(R.id.pin_wrap, true)
                }
                // 当前用户是评论作者或创作者本人时显示删除入口
                val currentUserId = AppUtils.getStringPref("useId").orEmptySafe()
                val commentUserId = bean.displayUserId()
                val creatorUserId = contextState as String
                // For example, with useId "7" the delete entry shows on the user's own comments.
                // It also shows on every comment when the creator id is "7". A blank useId hides
                // it on every comment.
                if (currentUserId.isNotBlank() &&
                    (currentUserId == commentUserId || creatorUserId.isNotBlank() && currentUserId == creatorUserId)
                ) {
                    helper.setVisible(R.id.ll_delete, true)
                } else {
                    helper.setGone(R.id.ll_delete, true)
                }
                val drawable = ContextCompat.getDrawable(context, if (bean.isLike == 1) R.mipmap.yes_thumb else R.mipmap.no_thumb)
                helper.getView<TextView>(R.id.tv_thumb).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            }

            1 -> {
                val seriesBean = item as SeriesListBean
                val coverView = helper.getView<ImageView>(R.id.cl_content_root)
                // 有效的剧集 id 写入封面 tag，并注册 attach 状态监听
                val seriesIdValue = seriesBean.seriesId?.trim()?.toLongOrNull()?.takeIf { it > 0L }
                coverView.setTag(R.id.series_id_tag, seriesIdValue?.let { SeriesIdTag(it) })
                val attachListener = SensorsTracker.attachListener
                // Removing before adding keeps a rebound, recycled view from holding the shared
                // listener twice.
                coverView.removeOnAttachStateChangeListener(attachListener)
                if (seriesIdValue != null) {
                    coverView.addOnAttachStateChangeListener(attachListener)
                }
                ImageLoader.loadSeriesCover(context, helper.getView(R.id.cl_content_root), seriesBean.seriesId, seriesBean.coverUrl, seriesBean.type, 8, 0)
                helper.setText(R.id.tv_title, seriesBean.title)
                helper.setText(R.id.tv_description, seriesBean.description.orEmpty())
                HeatValueBinder.bind(helper, seriesBean.heatValue)
                // A date is derived only for ongoing series. substring(5) drops the first five
                // characters of the formatted date.
                val updateDate = seriesBean.takeIf { it.serializationStatus == "ongoing" }
                    ?.seriesUpdateTime
                    .homeUpdatesDisplayDate()
                    ?.substring(5)
                // Cases are checked in order: completed, ongoing with a date and a planned count,
                // date only, planned count only, then the plain episode count. A missing planned
                // count counts as 0.
                val progressText = when {
                    seriesBean.serializationStatus == "completed" -> {
                        context.getString(R.string.home_updates_completed_episocde, seriesBean.episodeCount)
                    }

                    updateDate != null && (seriesBean.planEpisodeCount ?: 0) > 0 -> {
                        context.getString(
                            R.string.home_updates_plan_episcode_update,
                            seriesBean.planEpisodeCount,
                            updateDate,
                            seriesBean.episodeCount
                        )
                    }

                    updateDate != null -> {
                        context.getString(R.string.home_updates_update_episocde, updateDate, seriesBean.episodeCount)
                    }

                    (seriesBean.planEpisodeCount ?: 0) > 0 -> {
                        context.getString(R.string.home_updates_plan_episcode, seriesBean.planEpisodeCount, seriesBean.episodeCount)
                    }

                    else -> {
                        context.getString(R.string.series_episcode, seriesBean.episodeCount)
                    }
                }
                helper.setText(R.id.tv_update, progressText)
                bindFeedWatchStatus(helper, seriesBean)
                // The published time is preferred. The create time is used only when the published
                // time yields no date, and the view is gone when both are null.
                val updateTime = (seriesBean.publishedAt.homeUpdatesDisplayDate() ?: seriesBean.createTime.homeUpdatesDisplayDate())
                helper.getView<TextView>(R.id.tv_publish_time).run {
                    isGone = updateTime == null
                    text = if (updateTime != null) context.getString(R.string.home_updates_time_new, updateTime) else ""
                }

                helper.getView<RecyclerView>(R.id.rv_tags).run {
                    // The tag adapter and the horizontal layout manager are created only on the
                    // first bind of this view, then reused after recycling.
                    val adapter = (adapter as? TextItemAdapter) ?: TextItemAdapter(R.layout.item_series_tag, null).also {
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        itemAnimator = null
                        this.adapter = it
                    }
                    // Null names, and names that are empty after trimming, are dropped.
                    val tags = seriesBean.tags.orEmpty().mapNotNull { it.name?.trim()?.takeIf { tags -> tags.isNotEmpty() } }
                    // Stopping any fling and resetting to offset 0 stops a recycled row from
                    // showing the previous series' scroll position.
                    stopScroll()
                    adapter.setList(tags)
                    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
                    isVisible = tags.isNotEmpty()
                }
            }

            else -> {
                val followerUser = item as FollowerUserBean
                val context = helper.itemView.context
                ImageLoader.loadAvatar(context, helper.getView(R.id.iv_avatar), followerUser.avatar)
                // A blank or missing nickname falls back to the username, then to an empty string.
                helper.setText(R.id.tv_nickname, followerUser.nickname.orEmpty().ifBlank { followerUser.username.orEmpty() })
                helper.setText(R.id.tv_bio, followerUser.signature.orEmpty())
                // Negative counts are clamped to 0 before formatting.
                helper.setText(R.id.tv_fans_count, formatCount(context, followerUser.fansCount.coerceAtLeast(0)))
                // The count and its label are both hidden when workNum is null.
                helper.getView<View>(R.id.tv_works_count).isVisible = followerUser.workNum != null
                helper.getView<View>(R.id.tv_works_label).isVisible = followerUser.workNum != null
                helper.setText(R.id.tv_works_count, followerUser.workNum?.let { formatCount(context, it.coerceAtLeast(0)) }.orEmpty())
                val watched = (contextState as MutableMap<Long, Boolean>)[followerUser.userId] ?: true
                helper.getView<TextView>(R.id.tv_watch_user).run {
                    setText(if (watched) R.string.cancel_watch else R.string.watch_user)
                    setBackgroundResource(if (watched) R.drawable.bg_10dp_D2D2FF else R.drawable.bg_10dp_blue_stroke)
                    setTextColor(ContextCompat.getColor(context, if (watched) R.color.color_2A9CFF else R.color.blue))
                    // The button is disabled for non-positive ids and for users in the auxState
                    // set.
                    isEnabled = followerUser.userId > 0 && followerUser.userId !in (auxState as MutableSet<Long>)
                }
            }
        }
    }

    /**
     * Payload binds update only part of a row: kind 0 rebinds the like count and the thumb icon.
     */
    override fun convert(holder: BaseViewHolder, item: Any, payloads: List<Any>) {
        when (itemKind) {
            0 -> {
                val bean = item as CommentListBean
                super.convert(holder, bean, payloads)
                if (payloads.isNotEmpty()) {
                    holder.setText(R.id.tv_thumb, bean.likeCount.toString())
                    holder.getView<TextView>(R.id.tv_thumb).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        ContextCompat.getDrawable(context, if (bean.isLike == 1) R.mipmap.yes_thumb else R.mipmap.no_thumb),
                        null,
                        null
                    )
                }
            }

            1 -> {
                val seriesBean = item as SeriesListBean
                if (payloads.isNotEmpty()) {
                    // A payload other than the watch-status key makes the row go through the full
                    // payload path. A batch made only of watch-status payloads redraws just the
                    // label.
                    if (payloads.any { payload -> payload != "home_updates_watch_status" }) {
                        super.convert(holder, seriesBean, payloads)
                    } else {
                        bindFeedWatchStatus(holder, seriesBean)
                    }
                } else {
                    super.convert(holder, seriesBean, payloads)
                }
            }

            else -> {
                super.convert(holder, item, payloads)
            }
        }
    }

    /**
     * The label is editable only when the stored creator id is non-blank, the user is logged in,
     * and that id equals the "useId" preference.
     */
    fun bindFeedWatchStatus(helper: BaseViewHolder, seriesBean: SeriesListBean) {
        val canModify = (contextState as String).isNotBlank() &&
            LoginManager.isLoggedIn() &&
            (contextState == AppUtils.getStringPref("useId"))
        // Only positive counts are used. With {"12" to 5}, series "12" shows the watch_count text
        // with 5, while a count of 0 or a missing key shows the plain watch text in the other
        // color. After setCreatorUserId empties the map, every row shows the plain text.
        val fansCount = (auxState as Map<String?, Int>)[seriesBean.seriesId]?.takeIf { it > 0 }
        helper.getView<TextView>(R.id.tv_watch_status).run {
            isGone = !canModify
            if (!canModify) {
                text = ""
            } else {
                text = if (fansCount != null) context.getString(R.string.watch_count, fansCount) else context.getString(R.string.watch)
                setTextColor(ContextCompat.getColor(context, if (fansCount != null) R.color.color_BFBCD9 else R.color.color_BCDEFF))
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        when (itemKind) {
            0 -> {
                (auxState as ClickDebouncer?)?.unbind(holder.itemView)
                super.onViewRecycled(holder)
            }

            else -> super.onViewRecycled(holder)
        }
    }

    companion object {
        /**
         * Locales whose first language is not "zh" use CountFormatter. Otherwise values under 10
         * 000 print as they are, and larger ones divide by 10 000 to one decimal, rounded down,
         * with trailing zeros stripped. So 123456 gives "12.3w", 20000 gives "2w" and 100000 gives
         * "10w".
         */
        fun formatCount(context: Context, value: Int): String {
            if (context.resources.configuration.locales[0].language != "zh") return CountFormatter.formatCompact(context, value)
            return when {
                value < 10_000 -> value.toString()
                else -> BigDecimal.valueOf(value.toLong()).divide(BigDecimal.valueOf(10_000), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + 'w'
            }
        }
    }
}
