package app.series.ui

import com.talvatro.tianju.network.bean.SeriesListBeanX

/**
 * A row of the home module list (a section heading, a whole section, or one series card of a
 * section). Every row belongs to one section bean, whose layout picks the row's view type.
 */
interface ModuleItem {
    val section: SeriesListBeanX
}
