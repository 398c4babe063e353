/*
 * Top-level predicates. seriesListFilter always returns false; the other three test an object's
 * runtime type.
 */
package app.series.ui

import android.widget.TextView
import com.talvatro.tianju.network.bean.SeriesListBean

val seriesListFilter: (SeriesListBean) -> Boolean = { false }
val seriesItemFilter: (Any?) -> Boolean = { it is SeriesCard }
val textViewFilterAlt: (Any?) -> Boolean = { it is TextView }
val textViewFilter: (Any?) -> Boolean = { it is TextView }
