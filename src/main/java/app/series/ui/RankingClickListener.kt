/*
 * Click listener for ranking entries that hands the SeriesRewardRankingBean to the owner's
 * onSeriesClick and then reports the click to Sensors tracking.
 */
package app.series.ui

import android.view.View
import com.talvatro.tianju.network.bean.SeriesRewardRankingBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class RankingClickListener private constructor(
    val mode: Int,
    val item: SeriesRewardRankingBean?,
    val owner: SeriesRankingAdapter
) : View.OnClickListener {
    /**
     * The two constructors differ only in argument order: (item, owner) gives mode 1 with a
     * nullable item, and (owner, item) gives mode 0.
     */
    constructor(item: SeriesRewardRankingBean?, owner: SeriesRankingAdapter) : this(1, item, owner)

    constructor(owner: SeriesRankingAdapter, item: SeriesRewardRankingBean) : this(0, item, owner)

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                owner.onSeriesClick.invoke(item!!)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // In mode 1 a null item skips the callback, but the click is still tracked.
                item?.let { owner.onSeriesClick.invoke(it) }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
