package adapter

import android.widget.ImageView
import app.cover.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesLikeBean

/**
 * The episodes the user liked, one grid cell each: the series cover, its title and the number of
 * the liked episode.
 */
class LikesAdapter(layoutResId: Int) : BaseQuickAdapter<SeriesLikeBean, BaseViewHolder>(layoutResId), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SeriesLikeBean) {
        ImageLoader.loadCover(context, holder.getView<ImageView>(R.id.iv_poster), item.seriesId, item.coverUrl, item.type, 8, 0)
        holder.setText(R.id.tv_series_name, item.title.orEmpty())
        holder.setText(R.id.tv_episode, context.getString(R.string.episode_number_format, item.episodeNumber))
    }
}
