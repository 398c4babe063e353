/*
 * A list entry that pairs a section with one of its series and that series' index.
 */
package app.series.ui

import com.talvatro.tianju.network.bean.SeriesListBeanX
import com.talvatro.tianju.network.bean.SeriesVo

/** Series card. */
data class SeriesCard(
    override val section: SeriesListBeanX,
    val series: SeriesVo,
    val index: Int,
) : ModuleItem {
    /**
     * Prints the entry under the label "Card".
     */
    override fun toString(): String = "Card(section=$section, series=$series, index=$index)"
}
