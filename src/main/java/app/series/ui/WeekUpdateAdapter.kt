/*
 * Binds one series row per item: the item is cast to SeriesListBean, its cover goes through
 * ImageLoader, and then the state badge, title, description, episode count, heat value and a
 * horizontal tag strip are filled in. The tag strip is a nested RecyclerView. Its TextItemAdapter
 * is created the first time a row view is bound and reused on later binds, so the layout manager
 * and adapter setup happen only once per view.
 */
package app.series.ui

import adapter.ItemAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean
import ui.floatbar.HeatValueBinder
import com.chad.library.adapter.base.module.LoadMoreModule

class WeekUpdateAdapter(layoutResId: Int, data: MutableList<Any>?) : ItemAdapter(layoutResId, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: Any) {
        // The cast throws ClassCastException if the list holds anything other than a
        // SeriesListBean.
        val t = (item as SeriesListBean)
        ImageLoader.loadCover(
            context,
            helper.getView<ImageView>(2131296780), // 封面

            t.seriesId,
            t.coverUrl,
            t.type,
            8,
            0
        )
        val tvState = helper.getView<TextView>(2131297739) // 状态
        val stateRaw = t.stateText ?: ""
        // Trimming makes a state of only whitespace count as empty, so " " hides the badge instead
        // of showing a blank one.
        val stateNormalized = stateRaw.trim()
        tvState.text = stateNormalized
        tvState.visibility = if (stateNormalized.isNotEmpty()) View.VISIBLE else View.GONE
        // Only the exact trimmed text "新剧" selects the first background. Every other state uses
        // the second.
        tvState.setBackgroundResource(if (stateNormalized == "新剧") 2131165565 else 2131165562)

        helper.setText(2131297703, t.title) // 标题
        helper.setText(2131297638, t.description ?: "") // 描述
        helper.setText(2131297884, context.getString(2131887435, t.episodeCount)) // 剧集数量
        HeatValueBinder.bind(helper, t.heatValue)
        val rvTags = helper.getView<RecyclerView>(2131296963) // 标签列表
        val tagNames = t.tags.orEmpty()
            .mapNotNull { tag -> tag.name?.trim()?.takeIf { it.isNotEmpty() } } // 过滤空标签
        // On a fresh view the safe cast yields null, so the setup block runs only then.
        val tagAdapter = (rvTags.adapter as? TextItemAdapter) ?: TextItemAdapter(2131493155, null).also { newAdapter -> // 复用适配器
            rvTags.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvTags.itemAnimator = null
            rvTags.adapter = newAdapter
        }
        // Stopping any fling and jumping back to position 0 keeps a recycled row from keeping the
        // previous item's scroll offset in the new tag list.
        rvTags.stopScroll()
        tagAdapter.setList(tagNames)
        (rvTags.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        rvTags.visibility = if (tagNames.isEmpty()) View.GONE else View.VISIBLE

    }
}
