/*
 * Wraps one series list section as a ModuleItem through section.
 */
package app.series.ui

import com.talvatro.tianju.network.bean.SeriesListBeanX

data class SectionItem(override val section: SeriesListBeanX) : ModuleItem
