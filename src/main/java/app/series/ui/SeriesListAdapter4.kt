/*
 * Binds series cards with cover, title, heat value, billing label and an episode-count line chosen
 * by serialization status. The cover image is also tagged with the series id and an attach-state
 * listener, which the exposure tracking uses.
 */
package app.series.ui

import adapter.ItemAdapter

import com.talvatro.tianju.R

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean

 class SeriesListAdapter4(layoutResId: Int, data: List<Any>?) : ItemAdapter(layoutResId, data?.toMutableList()) {

     override fun convert(holder: BaseViewHolder, item: Any) {
         val bean = item as SeriesListBean
         val imgView = holder.getView<ImageView>(R.id.img)
         // Only a positive number left after trimming is kept: " 12 " becomes 12, while "0", "abc"
         // or null become null and clear the tag.
         val sid = bean.seriesId?.trim()?.toLongOrNull()?.takeIf { it > 0 }
         imgView.setTag(R.id.series_id_tag, sid?.let { app.exposure.SeriesIdTag(it) })
         // The listener is removed first so a recycled view never holds it twice, and it is added
         // back only when an id exists.
         imgView.removeOnAttachStateChangeListener(app.exposure.SensorsTracker.detachListener)
         if (sid != null) imgView.addOnAttachStateChangeListener(app.exposure.SensorsTracker.detachListener)
         app.cover.ImageLoader.loadSeriesCover(
             context,
             holder.getView<ImageView>(R.id.img),
             bean.seriesId,
             bean.coverUrl,
             bean.type,
             8,
             0
         )
         holder.setText(R.id.title, bean.title)

         ui.floatbar.HeatValueBinder.bindHeatValue(holder, bean.heatValue)

         ui.floatbar.HeatValueBinder.bindBillingLabel(holder, bean.isUnique, bean.billingMode)

         // Any status other than "completed", including null, uses the updating text; episodeCount
         // fills the format string.
         val desc = if ("completed" == bean.serializationStatus) {
             String.format(context.getString(R.string.total_episodes_completed), bean.episodeCount)
         } else {
             String.format(context.getString(R.string.total_episodes_updating), bean.episodeCount)
         }
         holder.setText(R.id.description, desc)
     }
}
