/*
 * Renders a column section as a header plus a horizontal list of series cards. The nested
 * SeriesCardAdapter is created once per RecyclerView and reused when the holder is rebound. It
 * takes its header and footer flags from the parent SeriesGridAdapter2 when it is created. Each
 * bind then refreshes the click handling and the card data.
 */
package app.series.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.ImageLoader
import app.episode.EpisodeIntents
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesVo
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity

class SeriesColumnProvider : BaseItemProvider<ModuleItem>() {
    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.item_series_two
    }

    override fun convert(helper: BaseViewHolder, data: ModuleItem) {
        val bean = data.section
        ImageLoader.loadImage(context, helper.getView(R.id.iv_icon), bean.iconUrl, 0)
        helper.setText(R.id.tv_text, bean.columnName)

        val adapter = helper.getView<RecyclerView>(R.id.item_list).run {
            // A reused inner adapter keeps the flags it was created with, even if the parent's
            // flags change later.
            adapter as? SeriesCardAdapter ?: SeriesCardAdapter(
                (this@SeriesColumnProvider.getAdapter() as? SeriesGridAdapter2)?.showHeaders == true,
                (this@SeriesColumnProvider.getAdapter() as? SeriesGridAdapter2)?.showFooters == true
            ).also { a ->
                layoutManager = LinearLayoutManager(this@SeriesColumnProvider.context, LinearLayoutManager.HORIZONTAL, false).apply {
                    initialPrefetchItemCount = 3
                }
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                itemAnimator = null
                this.adapter = a
            }
        }

        // Reassigned on every bind so that a click reads this bind's section, not the one a
        // recycled holder showed before.
        adapter.setOnItemClickListener { _, _, pos ->
            val item = adapter.data[pos] as SeriesVo
            // If either the card or its section is manju, the episode screen opens; anything else
            // opens the detail screen by seriesId.
            val intent = if (item.type == "manju" || bean.type == "manju") {
                EpisodeIntents.createIntent(context, item.seriesId, 0)
            } else {
                Intent(context, SeriesNewDetailsActivity::class.java).putExtra("seriesId", item.seriesId)
            }
            context.startActivity(intent)
        }

        // Skipping setList when the lists are equal avoids resetting the inner list on rebinds
        // with unchanged data.
        if (adapter.data != bean.seriesVos) {
            adapter.setList(bean.seriesVos)
        }
    }
}
