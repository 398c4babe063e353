package app.series.ui

import com.talvatro.tianju.R

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.BaseQuickAdapter
import adapterutil.AdapterBinder
import comment.CommentDataProcessor
import app.cover.AppUtils
import app.cover.ImageLoader
import app.player.ActionRunner
import app.playback.SourceObserver
import helper.RecyclerViewUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.displayAvatar
import com.talvatro.tianju.network.bean.displayContent
import com.talvatro.tianju.network.bean.displayCreateTime
import com.talvatro.tianju.network.bean.displayNickname
import com.talvatro.tianju.network.bean.displayUserId
import kotlinx.coroutines.Job
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.event.CommentLikeEvent
import ui.floatbar.ClickDebouncer
import ui.floatbar.CommentReplyState

/**
 * 該類別為自定義 RecyclerView 列表項的適配器實現。 *
 * 封裝了具體的視圖渲染、點擊事件管理及數據填充邏輯。 */
class CommentAdapter2(
    val activity: AppCompatActivity,
) : BaseQuickAdapter<CommentListBean, BaseViewHolder>(R.layout.item_comment), LoadMoreModule {
    init {
        // Child views that report item child clicks.
        addChildClickViewIds(
            R.id.tvReply,
            R.id.tvLike,
            R.id.ivMore,
            R.id.ivComment,
        )
    }

    /** Reply click callback. */
    var replyClickListener: ((CommentListBean, Int) -> Unit)? = null

    /** Like click callback. */
    var likeClickListener: ((CommentListBean, Int) -> Unit)? = null

    /** More button callback. */
    var moreClickListener: ((CommentListBean, Int, Int?) -> Unit)? = null

    var expanded = false

    var creatorUserId: String = ""
        private set

    private val dataProcessor = CommentDataProcessor(1)
    private val clickTracker: ClickDebouncer = ClickDebouncer()
    internal val replyStates = mutableMapOf<String, CommentReplyState>()
    internal val replyJobs = mutableMapOf<String, Job>()
    private val refreshAction = SourceObserver(this, 2)

    /**
     * Whether eventObserver is registered with the app's comment like events. The list's host
     * registers it once and clears this when it lets the list go.
     */
    var isObserving = false

    /** The host the list lives in, for observing app-wide events. */
    val lifecycleOwner: LifecycleOwner get() = activity

    /** A like set on a comment on any screen: the row holding that comment shows it. */
    val eventObserver = Observer<CommentLikeEvent> { event -> applyLike(event.commentId, event.likeState) }

    /** The marker of the comment a screen was opened for. */
    val tracker: ClickDebouncer get() = clickTracker

    /** The comments listed. */
    val items: List<CommentListBean> get() = data

    /** Lets the list go: running reply loads are cancelled and their states dropped. */
    fun release() = clearAll()

    /** A comment's like state and count follow a like, a root comment's or a loaded reply's; 0 is the floor. */
    internal fun applyLike(commentId: String, likeState: Int) {
        data.forEachIndexed { index, comment ->
            if (comment.commentId == commentId && comment.isLike != likeState) {
                comment.likeCount = (comment.likeCount + if (likeState == 1) 1 else -1).coerceAtLeast(0)
                comment.isLike = likeState
                notifyItemChanged(index + headerLayoutCount)
            }
        }
        replyStates.forEach { (parentId, state) ->
            state.replies.filter { it.commentId == commentId && it.isLike != likeState }.forEach { reply ->
                reply.likeCount = (reply.likeCount + if (likeState == 1) 1 else -1).coerceAtLeast(0)
                reply.isLike = likeState
                notifyReplyExpansionChanged(parentId)
            }
        }
    }

    /**
     * Cancels all pending reply pagination jobs and removes cached reply state.
     */
    internal fun clearAll() {
        // Cancels from a copy, so changes to replyJobs during cancel do not disturb the loop.
        replyJobs.values.toList().forEach { it.cancel() }
        replyJobs.clear()
        replyStates.clear()
    }

    /**
     * Cancels the reply-loading job of one root comment and collapses its visible replies.
     */
    internal fun finishLoading(parentId: String, state: CommentReplyState) {
        // Removing the job also stops a later clearAll from cancelling it again.
        replyJobs.remove(parentId)?.cancel()
        state.loading = false
        // Collapses to the first 3 when more than 3 exist. Total 10 with 8 loaded shows 3; total 3
        // shows all loaded.
        state.visibleCount = if (state.totalCount > 3) {
            minOf(3, state.replies.size)
        } else {
            state.replies.size
        }
        notifyReplyExpansionChanged(parentId)
    }

    /**
     * Marks a comment for highlighting and rebinds its parent row.
     */
    internal fun highlightComment(targetCommentId: String, parentId: String) {
        clickTracker.reset()
        // The tracker records the target id and time, and reply adapters see it through auxState.
        // Rebinding the parent row applies it.
        clickTracker.lastId = targetCommentId
        clickTracker.lastTime = SystemClock.uptimeMillis()
        val parentIndex = data.indexOfFirst { it.commentId == parentId }
        if (parentIndex >= 0) {
            notifyItemChanged(parentIndex + headerLayoutCount)
        }
    }

    /**
     * Invalidates one comment's reply footer so its expand/collapse state is rebound.
     */
    internal fun notifyReplyExpansionChanged(commentId: String) {
        val index = data.indexOfFirst { it.commentId == commentId }
        if (index >= 0) {
            notifyItemChanged(index + headerLayoutCount, PAYLOAD_REPLY_EXPANSION)
        }
    }

    internal fun removeComment(position: Int) {
        val comment = data.getOrNull(position) ?: return
        replyJobs.remove(comment.commentId)?.cancel()
        replyStates.remove(comment.commentId)
        if (position < data.size) {
            data.removeAt(position)
            // Data index to adapter position: with a header, data index 2 is adapter position 3.
            val adapterPosition = position + if (hasHeaderLayout()) 1 else 0
            notifyItemRemoved(adapterPosition)
            // An emptied list gets a full refresh.
            if (data.size == 0) notifyDataSetChanged()
            // Rebinds the rows after the removed one so their positions are current.
            notifyItemRangeChanged(adapterPosition, data.size - position)
        }
    }

    /**
     * Removes one reply and shrinks the visible page without cancelling an active reply-loading job.
     */
    internal fun removeReply(parentIndex: Int, replyPosition: Int) {
        val parent = data.getOrNull(parentIndex) ?: return
        val replyState = replyStates[parent.commentId] ?: return
        // Only replies inside the visible window can be removed. Any other position changes
        // nothing.
        val removedId = if (replyPosition in 0 until replyState.visibleCount) {
            val removed = replyState.removeAt(replyPosition)
            // totalCount never goes below zero.
            replyState.totalCount = (replyState.totalCount - 1).coerceAtLeast(0)
            // Shrinks the window by one but keeps at least 3 when loaded. Example: visible 2,
            // replies 5→4 gives max(1, 3) = 3. Visible 3, replies 3→2 gives 2.
            replyState.visibleCount =
                maxOf(replyState.visibleCount - 1, minOf(3, replyState.replies.size))
                    .coerceAtMost(replyState.replies.size)
            removed.commentId
        } else {
            null
        }
        if (removedId != null) {
            // Also drops the reply from the bean. Otherwise bindReplies could rebuild a state from
            // item.replies that still holds it.
            parent.replies?.removeAll { it.commentId == removedId }
            notifyReplyExpansionChanged(parent.commentId)
        }
    }

    /**
     * Replaces the reply state of a root comment with the given pages and reveals the page holding the target reply.
     */
    fun addReplies(
        parent: CommentListBean,
        pages: List<List<CommentListBean>>,
        totalCount: Int,
        targetCommentId: String,
    ) {
        CommentReplyState(
            totalCount = totalCount,
            replies = emptyList(),
        ).also { state ->
            pages.forEach { page ->
                state.addPage(totalCount, page)
            }
            // If the target is missing, visibleCount stays as addPage left it.
            val targetIndex = state.replies.indexOfFirst { it.commentId == targetCommentId }
            if (targetIndex >= 0) {
                // Reveals through the end of the page holding the target. Index 7 with page size 5
                // gives 10, capped at 8 if only 8 replies are loaded.
                state.visibleCount =
                    minOf(((targetIndex / REPLY_PAGE_SIZE) + 1) * REPLY_PAGE_SIZE, state.replies.size)
            }
            // Replaces any earlier state for this comment.
            replyStates[parent.commentId] = state
        }
        notifyReplyExpansionChanged(parent.commentId)
    }

    /**
     * Binds author identity so the comment list can show the creator badge.
     */
    fun setCreatorUserId(userId: String) {
        if (creatorUserId == userId) {
            return
        }
        creatorUserId = userId
        // A full refresh is needed because every row's creator badge and more button depend on
        // this id.
        notifyDataSetChanged()
    }

    /**
     * Updates the pinned flag of a comment and reprocesses the list.
     */
    fun setPinned(comment: CommentListBean, pinned: Boolean) {
        comment.isPinned = if (pinned) 1 else 0
        // The passed comment may be a different object from the entry in data, so both get the
        // flag.
        data.firstOrNull { it.commentId == comment.commentId }?.isPinned = if (pinned) 1 else 0
        // Calls super to bypass this class's setNewData, so reply states and running reply jobs
        // survive re-sorting.
        super.setNewData(dataProcessor.process(data, false))
    }

    /**
     * Appends comments, dropping ones already in the list.
     */
    override fun addData(newData: Collection<CommentListBean>) {
        // Deduplicate by commentId.
        val combined = data + newData
        val seen = mutableSetOf<String>()
        // The first occurrence wins, so existing rows beat incoming duplicates with the same
        // commentId.
        val deduped = combined.filter { seen.add(it.commentId) }
        // Like setPinned, this goes through super so reply state is kept.
        super.setNewData(dataProcessor.process(deduped, false))
    }

    /**
     * Binds a root comment row and its reply list.
     */
    override fun convert(holder: BaseViewHolder, item: CommentListBean) {
        val itemView = holder.itemView
        val commentId = item.commentId
        // Bound per row and released in onViewRecycled.
        clickTracker.bind(itemView, commentId, ActionRunner(holder, 27))

        holder.setGone(R.id.pinnedBadge, item.isPinned != 1)

        // Load the avatar.
        ImageLoader.load(
            context,
            holder.getView(R.id.ivAvatar),
            item.displayAvatar(),
        )

        holder.setText(R.id.tvNickname, item.displayNickname())
        holder.setText(R.id.tvContent, item.displayContent())
        holder.setText(R.id.tvTime, AppUtils.formatRelativeTime(context, item.displayCreateTime()))

        bindLikeState(holder, item)

        // A blank creator id hides every badge, so blank ids never match.
        holder.setGone(R.id.tvCreator, creatorUserId.isBlank() || item.displayUserId() != creatorUserId)

        // The more button is shown to the comment's author and to the creator.
        val localUserId = AppUtils.getString("useId") ?: ""
        val commentUserId = item.displayUserId()
        val episodeOwnerId = creatorUserId
        // A blank local id never counts as owner. The creator sees the more button on every
        // comment.
        val isMine = localUserId.isNotBlank() && (localUserId == commentUserId || (episodeOwnerId.isNotBlank() && localUserId == episodeOwnerId))
        holder.setGone(R.id.ivMore, !isMine)

        bindReplies(holder, item)
    }

    /**
     * Rebinds only the replies or the like state for partial updates.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: CommentListBean,
        payloads: List<Any>,
    ) {
        // Empty payloads mean a full bind. A reply-expansion payload rebinds only the replies, and
        // any other payload only the like state.
        if (payloads.isEmpty()) {
            super.convert(holder, item, payloads)
        } else if (payloads.contains(PAYLOAD_REPLY_EXPANSION)) {
            bindReplies(holder, item)
        } else {
            bindLikeState(holder, item)
        }
    }

    /**
     * Detaches the highlight tracker from a recycled row.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        clickTracker.unbind(holder.itemView)
        super.onViewRecycled(holder)
    }

    /**
     * Replaces the full list and drops all reply state.
     */
    override fun setNewData(newData: MutableList<CommentListBean>?) {
        // clearAll cancels running loaders first. A cancelled loader's finish then sees its state
        // detached from replyStates and skips the refresh.
        clearAll()
        super.setNewData(dataProcessor.process(newData.orEmpty(), true))
    }

    /**
     * Keeps like-state binding separate from reply-layout binding for incremental patches.
     */
    private fun bindLikeState(
        holder: BaseViewHolder,
        item: CommentListBean,
    ) {
        holder.setText(R.id.tvLike, item.likeCount.toString())
        val likeDrawableRes = if (item.isLike == 1) {
            R.drawable.ic_comment_liked
        } else {
            R.drawable.ic_comment_like
        }
        val likeDrawable = ContextCompat.getDrawable(context, likeDrawableRes)
        holder.getView<TextView>(R.id.tvLike)
            .setCompoundDrawablesWithIntrinsicBounds(null, likeDrawable, null, null)
    }

    /**
     * Binds the nested reply list and its expand/collapse footer.
     */
    private fun bindReplies(
        holder: BaseViewHolder,
        item: CommentListBean,
    ) {
        // The first bind seeds the state from the bean. Later binds keep the paged state.
        val replyState = replyStates.getOrPut(item.commentId) {
            CommentReplyState(
                totalCount = item.replyCount,
                replies = item.replies.orEmpty(),
            )
        }

        val replyAdapter = MultiTypeFeedAdapter(R.layout.item_comment_reply, null, 0)
        replyAdapter.addChildClickViewIds(R.id.tvReply, R.id.tvLike, R.id.ivMore)
        replyAdapter.contextState = ""
        replyAdapter.contextState = creatorUserId
        replyAdapter.auxState = clickTracker
        val replyRecyclerView = holder.getView<RecyclerView>(R.id.replyRecyclerView)
        RecyclerViewUtils.applyRecyclerView(replyRecyclerView, LinearLayoutManager(context), replyAdapter)
        replyRecyclerView.isNestedScrollingEnabled = false
        replyRecyclerView.itemAnimator = null
        // Only the first visibleCount loaded replies are shown.
        replyAdapter.setNewData(replyState.replies.take(replyState.visibleCount).toMutableList())
        AdapterBinder.bindItemChildClick(
            replyAdapter,
            CommentItemChildClickHandler(
                replyAdapter,
                this,
                item,
            ),
        )

        // The footer appears only when both the bean and the state report more than 3 replies.
        if (item.replyCount > 3 && replyState.totalCount > 3) {
            // Reply footer visibility follows the current visible reply window.
            val hasExpandableReplies = replyState.totalCount > 3
            val remainingRepliesCount = (replyState.totalCount - replyState.visibleCount).coerceAtLeast(0)
            // Shown while replies remain, or when expanded past 3 so they can be collapsed. Total
            // 10 with 3 visible says 7 more; with 10 visible it offers hide.
            val showsFooter =
                (hasExpandableReplies && remainingRepliesCount > 0) ||
                        (hasExpandableReplies && replyState.visibleCount > 3)
            if (showsFooter) {
                val footer = LayoutInflater.from(context).inflate(R.layout.item_comment_more, replyRecyclerView, false)
                val moreButton = footer.findViewById<View>(R.id.moreButton)
                val collapseButton = footer.findViewById<View>(R.id.closeButton)
                footer.findViewById<TextView>(R.id.moreTextView).text = when {
                    replyState.isExpanded -> context.getString(R.string.label_hide)
                    // With nothing visible, the label uses the total count instead of the
                    // remaining count.
                    replyState.visibleCount == 0 -> context.getString(R.string.title_view_replies_format, replyState.totalCount)
                    else -> context.getString(R.string.title_view_more_replies_format, remainingRepliesCount)
                }
                footer.findViewById<ImageView>(R.id.indicatorImageView)
                    .rotation = if (replyState.isExpanded) 180f else 0f
                collapseButton.isVisible =
                    hasExpandableReplies && replyState.visibleCount > 3 && !replyState.isExpanded
                // Disabled while loading, so only one page loader runs per comment.
                moreButton.isEnabled = !replyState.loading
                moreButton.alpha = if (replyState.loading) 0.5f else 1f
                moreButton.setOnClickListener(
                    CommentClickListener(
                        replyState,
                        this,
                        item,
                    )
                )
                collapseButton.setOnClickListener(
                    CommentClickListener(
                        this,
                        item,
                        replyState,
                    )
                )
                val currentFooter = replyAdapter.footerLayout
                // Replaces the footer at slot 0 so repeated binds do not stack footers.
                if (currentFooter != null && currentFooter.childCount > 0) {
                    currentFooter.removeViewAt(0)
                    currentFooter.addView(footer, 0)
                } else {
                    replyAdapter.addFooterView(footer, 0)
                }
            }
        }
    }

    /** A tap on a reply's body: reply to it. */
    internal fun itemChildClick(reply: CommentListBean, index: Int) {
        replyClickListener?.invoke(reply, index)
    }

    /** A tap on a reply's like button. */
    internal fun itemLikeClick(reply: CommentListBean, index: Int) {
        likeClickListener?.invoke(reply, index)
    }

    /** A tap on a reply's delete button, with its root comment's position and its own. */
    internal fun itemDeleteClick(reply: CommentListBean, parentIndex: Int, index: Int) {
        moreClickListener?.invoke(reply, parentIndex, index)
    }

    companion object {
        const val PAYLOAD_REPLY_EXPANSION = "reply_expansion"
    }
}
