package app.home

import com.talvatro.tianju.network.bean.SeriesListBean

/**
 * Which binge-list rows show their update mark: the series that have new episodes. Opening a
 * series clears its hasUpdate locally (ClickHandler), which hides the mark again.
 */
object SeriesFilterLambda : (SeriesListBean) -> Boolean {
    override fun invoke(item: SeriesListBean): Boolean = item.hasUpdate == true
}
