package adapter

import android.widget.ImageView
import app.cover.AppUtils
import app.cover.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.displayAvatar
import com.talvatro.tianju.network.bean.displayContent
import com.talvatro.tianju.network.bean.displayCreateTime
import com.talvatro.tianju.network.bean.displayNickname

/**
 * The comments on a creator's series, one row each: avatar, name, text, the episode it was posted
 * on, time and likes, with the reply, feature, manage and like buttons as child clicks. targetCounts
 * maps an episode id (the comment's contentId) to the episode's number; a comment whose episode is
 * not in it shows no episode label. A "like" payload redraws only the like count and icon.
 */
class CreatorCommentListAdapter : BaseQuickAdapter<CommentListBean, BaseViewHolder>(R.layout.item_creator_comment), LoadMoreModule {

    var targetCounts: Map<String, Any> = emptyMap()

    init {
        addChildClickViewIds(R.id.ll_reply, R.id.iv_boutique, R.id.ll_top, R.id.ivLike)
    }

    override fun convert(holder: BaseViewHolder, item: CommentListBean) {
        ImageLoader.loadAvatar(context, holder.getView<ImageView>(R.id.iv_avatar), item.displayAvatar())
        holder.setText(R.id.tv_name, item.displayNickname())
        holder.setText(R.id.tv_content, item.displayContent())
        holder.setText(R.id.tv_date, AppUtils.formatRelativeTime(context, item.displayCreateTime()))
        val episodeNumber = item.contentId?.let { targetCounts[it] as? Int }
        holder.setText(R.id.tv_episode, if (episodeNumber != null) context.getString(R.string.episode_number_format, episodeNumber) else "")
        bindLike(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: CommentListBean, payloads: List<Any>) {
        if (payloads.isNotEmpty()) bindLike(holder, item) else super.convert(holder, item, payloads)
    }

    private fun bindLike(holder: BaseViewHolder, item: CommentListBean) {
        holder.setText(R.id.tv_like_count, item.likeCount.toString())
        holder.setImageResource(
            R.id.ivLike,
            if (item.isLike == 1) R.drawable.ic_comment_like_selected else R.drawable.ic_comment_like_normal
        )
    }
}
