/*
 * Shows a pageable list of coin flow records in one of two row layouts, and footerVisible picks
 * that layout for the whole list. getDefItemViewType gives every row the same type.
 * onCreateViewHolder then inflates that type's own layout instead of the constructor's, and
 * convert fills the matching views. Both branches show the record time through formatTime, which
 * turns an ISO time into a relative text, the yesterday text or a plain date.
 */
package app.series.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import adapter.ItemAdapter
import app.cover.AppUtils
import app.cover.ImageLoader
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinFlowBean
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CoinFlowAdapter2(
    layoutResId: Int,
    data: List<*>?,
) : ItemAdapter(layoutResId, data as MutableList<Any>?),
    LoadMoreModule {

    /**
     * true makes every row TYPE_PACKAGE (0) and false makes every row TYPE_STAGE (1); it is read
     * only when the adapter asks for view types, so set it before the list is bound or refreshed.
     */
    var footerVisible = false

    override fun getDefItemViewType(position: Int): Int {
        return if (!footerVisible) 1 else 0
    }

    override fun convert(holder: BaseViewHolder, o: Any) {
        val item = o as CoinFlowBean
        when (holder.itemViewType) {
            TYPE_PACKAGE -> {
                val ctx = holder.itemView.context
                // The description is trimmed before the blank check here, so whitespace-only text
                // falls back to the default title.
                val title = item.description.trim().ifBlank { ctx.getString(R.string.reward_account_type_2) }

                holder.setText(R.id.tv_text, title)
                holder.setText(R.id.tv_chintz, item.changeAmount)

                holder.setText(R.id.tv_account_1, ctx.getString(R.string.reward_account_1))
                holder.setText(R.id.tv_account_2, ctx.getString(R.string.reward_account_2))

                // Uppercased with Locale.ROOT so "alipay" or "Alipay" also match; any other or
                // empty pay type shows the none value.
                val payType = when (item.payType.uppercase(Locale.ROOT)) {
                    "ALIPAY" -> ctx.getString(R.string.reward_pay_method_value_alipay)
                    "WECHAT" -> ctx.getString(R.string.reward_pay_method_value_wechat)
                    else -> ctx.getString(R.string.value_none)
                }
                holder.setText(R.id.tv_account_value_1, payType)
                holder.setText(R.id.tv_account_value_2, formatTime(ctx, item.createTime))
            }

            TYPE_STAGE -> {
                val ctx = holder.itemView.context
                // Unlike the package branch, the description is not trimmed here, so it is shown
                // as received unless it is blank.
                val title = item.description.ifBlank { ctx.getString(R.string.reward_account_type_1) }

                holder.setText(R.id.tv_text, title)
                holder.setText(R.id.tv_chintz, item.changeAmount)

                holder.setText(
                    R.id.tv_account_value_3,
                    ctx.getString(R.string.reward_account_value_3, formatTime(ctx, item.createTime))
                )
                holder.setText(
                    R.id.tv_account_4,
                    ctx.getString(R.string.reward_account_4, item.flowNo)
                )

                val cover = holder.getView<ImageView>(R.id.iv_cover)
                // seriesId, coverUrl and type all become null when the record has no seriesVo.
                ImageLoader.loadCover(
                    ctx,
                    cover,
                    item.seriesVo?.seriesId,
                    item.seriesVo?.coverUrl,
                    item.seriesVo?.type,
                    8,
                    0
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            TYPE_STAGE, TYPE_PACKAGE -> {
                // Any view type other than these two falls through to the base class.
                val layoutId = if (viewType == TYPE_STAGE) R.layout.item_coin_flow_se else R.layout.item_coin_flow_first
                val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                BaseViewHolder(v)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    companion object {
        @JvmStatic
        fun formatTime(context: Context, isoTime: String?): String {
            if (isoTime.isNullOrBlank()) return context.getString(R.string.value_none)
            // Text that AppUtils.parseIsoTime cannot turn into millis is shown unchanged rather
            // than as the none value.
            val millis = AppUtils.parseIsoTime(isoTime.trim()) ?: return isoTime

            val cal = Calendar.getInstance().apply { timeInMillis = millis }
            val today = Calendar.getInstance()
            // Compares calendar days in the device's default time zone, so any hour of the current
            // day counts as today.
            val isToday = cal[Calendar.YEAR] == today[Calendar.YEAR] &&
                cal[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]

            return when {
                isToday -> {
                    // Re-formats the instant as a local yyyy-MM-dd HH:mm:ss string, because that
                    // string is what AppUtils.formatRelativeTime receives.
                    val original = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(millis))
                    AppUtils.formatRelativeTime(context, original)
                }
                else -> {
                    // Subtracting a day through Calendar rolls the year over, so on 1 January a
                    // record from 31 December still shows as yesterday.
                    val tmp = Calendar.getInstance().apply { timeInMillis = today.timeInMillis; add(Calendar.DAY_OF_YEAR, -1) }
                    val isYesterday = cal[Calendar.YEAR] == tmp[Calendar.YEAR] &&
                        cal[Calendar.DAY_OF_YEAR] == tmp[Calendar.DAY_OF_YEAR]
                    when {
                        isYesterday -> context.getString(R.string.yesterday)
                        else -> SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(millis))
                    }
                }
            }
        }

        private const val TYPE_STAGE = 1
        private const val TYPE_PACKAGE = 0
    }
}
