/*
 * Binds each row by casting the item to SeriesEpisodeList and showing only its title; any other
 * item type fails the cast.
 */
package app.series.ui

import adapter.ItemAdapter

import com.talvatro.tianju.R

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesEpisodeList

class EpisodeTitleAdapter(layoutResId: Int, data: List<Any>?) : ItemAdapter(layoutResId, data?.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as SeriesEpisodeList
        holder.setText(R.id.episode_title, bean.title)
    }
}
