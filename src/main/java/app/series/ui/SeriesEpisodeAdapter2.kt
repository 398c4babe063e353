/*
 * Binds episode rows of a series: cover, numbered title, play, like and comment counts, release
 * date and a free or VIP label. The cover comes from seriesId, coverUrl and episodeType set on the
 * adapter rather than on each episode. Every row therefore loads the same cover, and those fields
 * must be set before binding.
 */
package app.series.ui

import android.widget.ImageView
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import adapter.ItemAdapter

/**
 * 剧集列表 Adapter
 * 显示播放/点赞/评论数、发布日期与免费/VIP 标签
 */
class SeriesEpisodeAdapter2(layoutResId: Int, data: List<SeriesEpisodeList>?) :
    ItemAdapter(layoutResId, data?.toMutableList<Any>()) {

    var seriesId: String? = null
    var coverUrl: String? = null
    var episodeType: String? = null

    override fun convert(holder: BaseViewHolder, item: Any) {
        val episode = item as SeriesEpisodeList
        val context = holder.itemView.context

        val ivCover = holder.getView<ImageView>(R.id.iv_cover)
        ImageLoader.load(context, ivCover, seriesId, coverUrl, episodeType, 8, 0)

        holder.setText(R.id.tv_title, context.getString(R.string.label_episode_format, episode.episodeNumber, episode.title))

        val viewCount = formatCount(episode.playCount)
        holder.setText(R.id.tv_view_count, viewCount)
        holder.setText(R.id.tv_like_count, formatCount(episode.likeCount))
        holder.setText(R.id.tv_comment_count, formatCount(episode.commentCount))

        // release_date 转为中文日期格式，解析失败时保留原文
        val releaseDate = episode.releaseDate
        // Parses the release date as yyyy-MM-dd HH:mm:ss and rewrites it with Chinese year, month
        // and day marks. A value that fails to parse, such as one holding only the date part, is
        // shown unchanged.
        val formattedDate = try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val outputFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault())
            val date = inputFormat.parse(releaseDate.trim())
            if (date == null) releaseDate else outputFormat.format(date)
        } catch (e: Exception) {
            releaseDate
        }
        holder.setText(R.id.tv_date, formattedDate)

        // isAllowPlay picks the free label and color; otherwise the VIP label and color are used.
        if (episode.isAllowPlay) {
            holder.setText(R.id.tv_status, R.string.label_free)
            holder.setTextColor(R.id.tv_status, context.getColor(R.color.color_free))
        } else {
            holder.setText(R.id.tv_status, R.string.label_vip)
            holder.setTextColor(R.id.tv_status, context.getColor(R.color.color_vip))
        }
    }

    companion object {
        @JvmStatic
        fun formatCount(count: Int): String {
            if (count < 1000) return count.toString()
            val decimalFormat = DecimalFormat("#,###")
            return decimalFormat.format(count)
        }
    }
}
