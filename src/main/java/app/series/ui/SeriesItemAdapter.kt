/*
 * Provides the series card row, view type 0, for a multi-type list. It tags the cover with the
 * series id for exposure tracking and loads the cover with a drama or manju error type. It then
 * fills the title, billing tag, heat value and episode count, and hides the billing tag when the
 * owning adapter is a SeriesGridAdapter2 flagged completed.
 */
package app.series.ui

import com.talvatro.tianju.R

import android.view.View
import android.widget.ImageView
import app.cover.ErrorType
import app.cover.ImageLoader
import app.exposure.SensorsTracker
import app.exposure.SeriesIdTag
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import ui.floatbar.HeatValueBinder

class SeriesItemAdapter : BaseItemProvider<ModuleItem>() {
    override val itemViewType: Int
        get() = 0

    override val layoutId: Int = R.layout.item_char_feed

    override fun convert(h: BaseViewHolder, item: ModuleItem) {
        // Items routed to this provider must be SeriesCard; the cast also smart-casts item for the
        // lines below.
        item as SeriesCard
        val ctx = context
        val vo = item.series

        // --- 计算 Tag ---
        val seriesIdTag = vo.seriesId?.trim()?.toLongOrNull()?.takeIf { it > 0 }?.let { SeriesIdTag(it) }

        // 1. 获取封面控件
        val coverImageView = h.getView<ImageView>(R.id.iv_cover)

        // 写入 seriesId Tag
        coverImageView.setTag(R.id.series_id_tag, seriesIdTag)

        // --- 曝光监听 ---
        // 先移除旧的，有 Tag 时再添加
        coverImageView.removeOnAttachStateChangeListener(SensorsTracker.detachListener)
        if (seriesIdTag != null) {
            coverImageView.addOnAttachStateChangeListener(SensorsTracker.detachListener)
        }

        // Only the exact type "manju" picks the manju error style; any other or null type uses the
        // drama one.
        ImageLoader.instance.loadTyped(
            ctx,
            coverImageView,
            if (vo.type == "manju") ErrorType.MANJU else ErrorType.DRAMA,
            vo.seriesId,
            vo.coverUrl,
            8,
            0
        )

        h.setText(R.id.tv_title, vo.title)

        // --- 渲染收费标签 ---
        val currentAdapter = getAdapter()
        // A null or different owning adapter counts as not completed, so billing is bound as
        // usual.
        val isFooterContext = currentAdapter is SeriesGridAdapter2 && currentAdapter.completed

        if (isFooterContext) {
            h.getView<View>(R.id.tv_title_tag).visibility = View.GONE
        } else {
            HeatValueBinder.bindBilling(h, vo.isUnique, vo.billingMode)

        }
        HeatValueBinder.bindHeatValue(h, vo.heatValue)

        // Completed series use the all-episodes string; others use the total-episodes string, both
        // filled with episodeCount.
        val subTitle = if ("completed" == vo.serializationStatus) {
            String.format(ctx.getString(R.string.all_episode), vo.episodeCount)
        } else {
            String.format(ctx.getString(R.string.total_episode), vo.episodeCount)
        }
        h.setText(R.id.tv_tag, subTitle)
    }
}
