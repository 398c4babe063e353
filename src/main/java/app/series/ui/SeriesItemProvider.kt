/*
 * Binds section header rows or series card rows, chosen by the constructor's type: 0 gives the
 * header layout and view type 5, and 1 gives the card layout and view type 3. Card binding reads
 * the parent SeriesGridAdapter2's header and footer flags. These flags pick the cover loader and
 * decide whether the billing tag is bound. It also tags the cover with its numeric series id for
 * SensorsTracker and rebinds a reusable horizontal tag list.
 */
package app.series.ui

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.floatbar.HeatValueBinder
import app.cover.ImageLoader
import com.chad.library.adapter.base.provider.BaseItemProvider
import app.exposure.SensorsTracker
import app.exposure.SeriesIdTag
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R

class SeriesItemProvider(private val type: Int) : BaseItemProvider<ModuleItem>() {
    /**
     * This value is also the provider's itemViewType, so the two types register under 5 and 3.
     */
    private var spanCount = when (type) {
        0 -> 5
        1 -> 3
        else -> 5
    }
    override val layoutId = when (type) {
        0 -> R.layout.item_series5
        1 -> R.layout.item_series
        else -> R.layout.item_series5
    }

    /**
     * Returns the layout id, not itemViewType.
     */
    fun getViewType(): Int {
        return layoutId
    }

    override val itemViewType: Int get() {
        return spanCount
    }

    override fun convert(helper: BaseViewHolder, data: ModuleItem) {
        when(type) {
            0 -> {
                ImageLoader.loadImage(context, helper.getView(R.id.iv_icon), data.section.iconUrl, 0)
                helper.setText(R.id.tv_text, data.section.columnName)
            }
            else -> {
                data as SeriesCard
                val series = data.series

                val adapter = getAdapter() as? SeriesGridAdapter2
                val showHeaders = adapter?.showHeaders == true
                val showFooters = adapter?.showFooters == true

                // Only a positive whole number counts: " 42 " gives 42, while "abc", "0" or null
                // give null.
                val uuid = series.seriesId?.trim()?.toString()?.toLongOrNull()?.takeIf { it > 0L }
                val coverIv = helper.getView<ImageView>(R.id.iv_cover)
                // Set or cleared on every bind, so a recycled cover never keeps the previous
                // series' id.
                coverIv.setTag(R.id.series_id_tag, if (uuid != null) SeriesIdTag(uuid) else null)
                // Removing before adding keeps at most one registration of the shared listener on
                // a recycled view, and none when there is no id.
                coverIv.removeOnAttachStateChangeListener(SensorsTracker.detachListener)
                if (uuid != null) coverIv.addOnAttachStateChangeListener(SensorsTracker.detachListener)
                if (showHeaders) ImageLoader.loadCover(context, helper.getView(R.id.iv_cover), series.seriesId, series.coverUrl, series.type, 8, 0)
                else ImageLoader.loadImage(context, helper.getView(R.id.iv_cover), series.coverUrl, 8)
                helper.setText(R.id.tv_title, series.title)
                helper.setText(R.id.tv_introduction, series.description)

                // With footers on, the hot picture is hidden and the billing tag is not bound at
                // all.
                if (showFooters) {
                    helper.getView<View>(R.id.hot_picture).visibility = View.GONE
                } else {
                    HeatValueBinder.bindBillingTag(helper, series.isUnique, series.billingMode)
                }

                val tagRv = helper.getView<RecyclerView>(R.id.tag_list)
                val tUIList = series.tags.orEmpty().mapNotNull { it.name?.trim()?.toString()?.takeIf { s -> s.isNotEmpty() } }
                val tagAdapter = tagRv.adapter as? TextItemAdapter ?: TextItemAdapter().also {
                    tagRv.layoutManager = LinearLayoutManager(tagRv.context, LinearLayoutManager.HORIZONTAL, false)
                    tagRv.itemAnimator = null
                    tagRv.adapter = it
                }
                // Stopping any fling and scrolling back to the start keeps a recycled row from
                // showing the new tags at the old offset.
                tagRv.stopScroll()
                tagAdapter.setList(tUIList)
                (tagRv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
                // Cards with no usable tag names hide the tag list entirely.
                tagRv.isVisible = tUIList.isNotEmpty()

                HeatValueBinder.bindHeatValue(helper, series.heatValue)

                // Completed series use one text and all others use another, both formatted with
                // episodeCount.
                val continuationStr =
                    if("completed" == series.serializationStatus) {
                        context.getString(R.string.continued_number_of_episodes).format(series.episodeCount)
                } else {
                    context.getString(R.string.every_five_new_ones).format(series.episodeCount)
                }
                helper.setText(R.id.tv_status, continuationStr)
            }
        }
    }
}
