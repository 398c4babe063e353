/*
 * Binds a section row: its cover icon, its title, and a nested horizontal grid of three rows of
 * series. The inner SeriesGridAdapter and the RecyclerView settings are created only when the
 * row's list has no SeriesGridAdapter yet, and are reused on later binds. Header and footer flags
 * come from the outer adapter when it is a SeriesGridAdapter2, otherwise false. Each bind
 * reattaches the click handler, runs a DispatchLambda once the list has a width, and replaces the
 * grid data only when it differs.
 */
package app.series.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapterutil.AdapterBinder
import app.cover.ActionRunnable
import app.cover.ImageLoader
import app.episode.EpisodeIntents
import app.player.DispatchLambda
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesVo
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity

class SeriesRowAdapter : BaseItemProvider<ModuleItem>() {

    companion object {
        // 标记列表已挂载过 EpisodeListController
        val tagKey = Any()
    }

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.item_row_series

    override fun convert(holder: BaseViewHolder, item: ModuleItem) {
        val vo = item.section
        ImageLoader.load(context, holder.getView<ImageView>(R.id.iv_cover),
            vo.iconUrl, 0)

        holder.setText(R.id.tv_title, vo.columnName)
        val rv = holder.getView<RecyclerView>(R.id.rv_series)

        // 当前已绑定 adapter 则复用
        val current = rv.adapter as? SeriesGridAdapter
        val inner = if (current == null) {
            val society = getAdapter()
            val isHeaderEnabled = if (society is SeriesGridAdapter2) society.showHeaders else false
            val secondary = (society as? SeriesGridAdapter2)?.showFooters ?: false
            val ca = SeriesGridAdapter(isHeaderEnabled, secondary)

            // Items are laid out in three horizontal rows. initialPrefetchItemCount lets the
            // nested list prefetch three items when the outer list prefetches this row.
            rv.layoutManager = GridLayoutManager(context, 3, LinearLayoutManager.HORIZONTAL, false).apply {
                initialPrefetchItemCount = 3
            }
            rv.setHasFixedSize(true)
            rv.isNestedScrollingEnabled = false
            rv.clipToPadding = false
            rv.overScrollMode = View.OVER_SCROLL_NEVER
            // With no animator, setList changes appear without item animations.
            rv.itemAnimator = null
            rv.adapter = ca
            // The tag equals tagKey only after this branch has run once for this list. A list
            // whose adapter was swapped out therefore skips attaching a second snap helper.
            if (rv.tag != tagKey) {
                ItemSnapHelper(0).attachToRecyclerView(rv)
                rv.tag = tagKey
            }
            ca
        } else {
            current
        }

        // The handler is set on every bind so the lambda captures this row's vo. If either the
        // clicked series or the whole section has type "manju", the tap goes to EpisodeIntents;
        // otherwise it opens SeriesNewDetailsActivity with a seriesId extra.
        AdapterBinder.setOnItemClick(inner) { _, _, pos ->
            val item = (inner.data[pos] as SeriesVo)
            val intent = if (item.type == "manju" || vo.type == "manju") {
                EpisodeIntents.createIntent(context, item.seriesId, 0)
            } else {
                Intent(context, SeriesNewDetailsActivity::class.java).putExtra("seriesId", item.seriesId)
            }
            context.startActivity(intent)
        }

        // 列表宽度已知时立即执行，否则等布局完成后执行
        val action = DispatchLambda(20, rv, inner)
        // A width of 0 means the list has not been laid out yet. post defers the action to a later
        // main-thread message.
        if (rv.width > 0) {
            action.invoke()
        } else {
            rv.post(ActionRunnable(action, 1))
        }

        // != compares lists with equals, so rebinding a section with the same series skips
        // setList.
        if (inner.data != vo.seriesVos) {
            inner.setList(vo.seriesVos)
        }
    }
}
