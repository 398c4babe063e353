/*
 * A single comparator whose descending value selects the bean type both arguments are cast to and
 * the field compared; any value other than 0 to 3 treats them as TrackInfo. Arguments of the wrong
 * type for the chosen mode throw ClassCastException.
 */
package com.talvatro.tianju.ui.helper

import com.aliyun.player.nativeclass.TrackInfo
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.PaymentChannelBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SeriesRewardUserBean

/**
 * 按类型排序：剧单、支付渠道、评论、打赏用户、视频轨道
 * */
class ItemComparator(
    private val descending: Int
) : Comparator<Any> {

    override fun compare(a: Any?, b: Any?): Int {
        return when (descending) {
            // false sorts before true, so series whose status is not "completed" come first.
            0 -> compareValues(
                (a as SeriesListBean).serializationStatus == "completed",
                (b as SeriesListBean).serializationStatus == "completed"
            )

            // Ascending by sortOrder.
            1 -> compareValues(
                (a as PaymentChannelBean).sortOrder,
                (b as PaymentChannelBean).sortOrder
            )

            // Arguments are swapped, so comments with isPinned() == 1 sort before the others.
            2 -> compareValues(
                (b as CommentListBean).isPinned == 1,
                (a as CommentListBean).isPinned == 1
            )

            // Ascending by rank.
            3 -> compareValues(
                (a as SeriesRewardUserBean).rank,
                (b as SeriesRewardUserBean).rank
            )

            else -> compareValues(
                (b as TrackInfo).videoWidth,
                (a as TrackInfo).videoWidth
            )
        }
    }
}
