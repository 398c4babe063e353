/*
 * Holds initializer lambdas for `by lazy(...)` delegates in the home screens. Each lambda builds a
 * new adapter or view model each time it runs, so the object itself keeps no instances. Whichever
 * class declares the delegate owns the result, and the result lives as long as that owner. Entries
 * with the same type differ only in which delegate uses them.
 */
package app.home

import app.adapter.BannerAdapter
import app.adapter.CacheAdapter
import app.adapter.CategoryAdapter
import app.adapter.ChannelAdapter
import app.adapter.GridAdapter
import app.adapter.HistoryAdapter
import app.adapter.SeriesAdapter
import app.adapter.TabAdapter
import app.viewmodel.CategoryViewModel
import app.callbacks2.ContentViewModel
import app.viewmodel.HistoryViewModel
import app.viewmodel.RecordViewModel

/** Initializers for lazily created adapters and view models. */
object ScreenFactory {
    /**
     * This entry and seriesAdapter build identical objects, yet each lazy delegate still gets its
     * own instance.
     */
    val seriesListAdapter: () -> SeriesAdapter = { SeriesAdapter() }
    val gridAdapter: () -> GridAdapter = { GridAdapter(2131493035, null) }
    /**
     * The view models are made by direct constructor calls, so their lifetime is only that of the
     * lazy holder.
     */
    val firstContentViewModel: () -> ContentViewModel = { ContentViewModel() }
    val seriesAdapter: () -> SeriesAdapter = { SeriesAdapter() }
    val firstCategoryViewModel: () -> CategoryViewModel = { CategoryViewModel() }
    val channelAdapter: () -> ChannelAdapter = { ChannelAdapter(2131493037, null) }
    val secondContentViewModel: () -> ContentViewModel = { ContentViewModel() }
    val secondCategoryViewModel: () -> CategoryViewModel = { CategoryViewModel() }
    val categoryAdapter: () -> CategoryAdapter = { CategoryAdapter() }
    val thirdContentViewModel: () -> ContentViewModel = { ContentViewModel() }
    val bannerAdapter: () -> BannerAdapter = { BannerAdapter(2131493096, null) }
    val fourthContentViewModel: () -> ContentViewModel = { ContentViewModel() }
    /**
     * Used by RankFragment, so every RankFragment instance gets its own ContentViewModel.
     */
    val rankViewModel: () -> ContentViewModel = { ContentViewModel() }
    val fifthContentViewModel: () -> ContentViewModel = { ContentViewModel() }
    val tabAdapter: () -> TabAdapter = { TabAdapter(2131493097, 2131034686, 2131034684, true) }
    val sixthContentViewModel: () -> ContentViewModel = { ContentViewModel() }
    val historyAdapter: () -> HistoryAdapter = { HistoryAdapter(2131493104, null) }
    val historyViewModel: () -> HistoryViewModel = { HistoryViewModel() }
    val recordViewModel: () -> RecordViewModel = { RecordViewModel() }
    val cacheAdapter: () -> CacheAdapter = { CacheAdapter(2131493105, null) }
    val thirdCategoryViewModel: () -> CategoryViewModel = { CategoryViewModel() }
    val seventhContentViewModel: () -> ContentViewModel = { ContentViewModel() }
    val fourthCategoryViewModel: () -> CategoryViewModel = { CategoryViewModel() }
    val compactTabAdapter: () -> TabAdapter = { TabAdapter(2131493146, 14) }
    val eighthContentViewModel: () -> ContentViewModel = { ContentViewModel() }
}
