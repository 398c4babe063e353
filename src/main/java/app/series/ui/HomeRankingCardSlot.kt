/*
 * Holds one ranking-card position, with a series that may be absent.
 */
package app.series.ui

import com.talvatro.tianju.network.bean.SeriesVo

data class HomeRankingCardSlot(val rankingIndex: Int, val rowIndex: Int, val series: SeriesVo?)
