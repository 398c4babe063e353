/*
 * Binds play-history rows with cover, title, a resume line and a check mark for edit mode.
 * Broadcast dramas use listen wording, and every other type uses watch wording. A bind with
 * payloads sets the check icon after the inherited handling, so a selection toggle can update just
 * that icon.
 */
package app.series.ui

import android.widget.ImageView
import app.cover.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.chad.library.adapter.base.module.LoadMoreModule
import adapter.ItemAdapter

/**
 * 播放记录列表适配器
 */
class PlayRecordAdapter(
    layoutResId: Int,
    data: MutableList<PlayRecordsBean>?
) : ItemAdapter(layoutResId, data as MutableList<Any>?), LoadMoreModule {

    /**
     * Plain field: setting it does not rebind, so callers must refresh the list for the check
     * marks to appear or go.
     */
    var isEditMode: Boolean = false

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as PlayRecordsBean
        val ivPhoto = holder.getView<ImageView>(R.id.iv_cover)
        ImageLoader.load(context, ivPhoto, bean.seriesId, bean.coverUrl, bean.type, 8, 0)

        holder.setText(R.id.tv_title, bean.title)

        val isRadio = bean.type == "broadcast_drama"
        // A null last-watched name becomes empty text inside the until-label.
        val watchLastName = bean.watchLastName ?: ""
        val lastPlayText = if (isRadio) {
            context.getString(R.string.label_listen_until, watchLastName)
        } else {
            context.getString(R.string.label_watch_until, watchLastName)
        }
        holder.setText(R.id.tv_last_play_text, lastPlayText)

        val resumeText = context.getString(if (isRadio) R.string.action_listen else R.string.action_watch)
        holder.setText(R.id.tv_viewing, resumeText)

        if (isEditMode) {
            holder.setVisible(R.id.iv_check, true)
        } else {
            holder.setGone(R.id.iv_check, true)
        }
        // The icon is set even while the check is hidden, so it already matches selection when
        // edit mode turns on.
        holder.setImageResource(R.id.iv_check, if (bean.selected) R.drawable.ic_check_selected else R.drawable.ic_check_normal)
    }

    override fun convert(holder: BaseViewHolder, item: Any, payloads: List<Any>) {
        val bean = item as PlayRecordsBean
        super.convert(holder, bean, payloads)
        holder.setImageResource(R.id.iv_check, if (bean.selected) R.drawable.ic_check_selected else R.drawable.ic_check_normal)
    }
}
