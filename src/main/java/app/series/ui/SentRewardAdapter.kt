/*
 * Fills each row of the given-rewards list from a SeriesReceivedRewardBean, showing empty text
 * where the gift, nickname or time is missing.
 */
package app.series.ui

import adapter.ItemAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesReceivedRewardBean

/** Rows of the rewards the user has given: gift, receiver, coins and time (layout item_sent_reward). */
class SentRewardAdapter : ItemAdapter(R.layout.item_sent_reward, null), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Every item must be a SeriesReceivedRewardBean, or the cast throws ClassCastException.
        val reward = item as SeriesReceivedRewardBean
        holder.setText(R.id.sent_reward_gift, reward.giftName.orEmpty())
        holder.setText(R.id.sent_reward_nickname, reward.nickname.orEmpty())
        // The points are formatted into the my_reward_points string.
        holder.setText(R.id.sent_reward_points, context.getString(R.string.my_reward_points, reward.points))
        holder.setText(R.id.sent_reward_time, reward.createTime.orEmpty())
    }
}
