package app.ui.callbacks

import app.callbacks2.AccountViewModel
import app.callbacks2.ContentViewModel
import app.callbacks2.HomeViewModel
import app.callbacks2.FeedbackViewModel as PageViewModel
import app.callbacks2.UserViewModel
import app.series.ui.DownloadTaskAdapter
import app.series.ui.FeedbackAdapter
import app.series.ui.FeedbackTypeAdapter
import app.series.ui.ImageGridAdapter
import app.series.ui.NotificationAdapter
import app.series.ui.RankNameAdapter
import app.series.ui.RowAdapter
import app.series.ui.SeriesListAdapter5
import app.series.ui.SeriesListAdapter8
import kotlin.jvm.internal.Lambda

// caseIndex selects which component this factory creates.
class WidgetFactory(
    arity: Int,
    @JvmField val caseIndex: Int
) : Lambda<Any?>(arity), () -> Any? {

    /**
     * Every call builds a new instance, and nothing is cached here.
     */
    override fun invoke(): Any? {
        // Indexes from 29 upward fall through to else and build a DownloadTaskAdapter, which
        // factory29 relies on. Repeated types keep separate indexes so callers do not share a
        // case.
        return when (caseIndex) {
            0 -> ContentViewModel()
            1 -> AccountViewModel()
            2 -> UserViewModel()
            3 -> AccountViewModel()
            4 -> UserViewModel()
            5 -> AccountViewModel()
            6 -> PageViewModel()
            7 -> FeedbackTypeAdapter(2131493074, null)
            8 -> UserViewModel()
            9 -> PageViewModel()
            10 -> ImageGridAdapter(58)
            11 -> PageViewModel()
            // badgeCounts starts as an empty map, so lookups see no counts until it is replaced.
            12 -> FeedbackAdapter(2131493073, null).apply { badgeCounts = emptyMap() }
            // These constructor arguments are passed exactly as they stand.
            13 -> SeriesListAdapter5(0, 15)
            14 -> ContentViewModel()
            15 -> AccountViewModel()
            16 -> UserViewModel()
            17 -> RankNameAdapter(2131493114, null)
            18 -> ContentViewModel()
            19 -> AccountViewModel()
            // scene is set to 1 before the adapter is returned, so the first bind already uses it.
            20 -> NotificationAdapter(2131493099, mutableListOf()).apply { scene = 1 }
            21 -> AccountViewModel()
            22 -> RowAdapter(2131493100, null)
            23 -> HomeViewModel()
            24 -> AccountViewModel()
            25 -> UserViewModel()
            26 -> SeriesListAdapter8()
            27 -> ContentViewModel()
            28 -> UserViewModel()
            else -> DownloadTaskAdapter()
        }
    }

    /**
     * There is one shared instance per index, created with arity 0 to match the no-argument
     * invoke. A new case needs its index added before else and a constant here.
     */
    companion object {
        @JvmField val factory0 = WidgetFactory(0, 0)
        @JvmField val factory1 = WidgetFactory(0, 1)
        @JvmField val factory2 = WidgetFactory(0, 2)
        @JvmField val factory3 = WidgetFactory(0, 3)
        @JvmField val factory4 = WidgetFactory(0, 4)
        @JvmField val factory5 = WidgetFactory(0, 5)
        @JvmField val factory6 = WidgetFactory(0, 6)
        @JvmField val factory7 = WidgetFactory(0, 7)
        @JvmField val factory8 = WidgetFactory(0, 8)
        @JvmField val factory9 = WidgetFactory(0, 9)
        @JvmField val factory10 = WidgetFactory(0, 10)
        @JvmField val factory11 = WidgetFactory(0, 11)
        @JvmField val factory12 = WidgetFactory(0, 12)
        @JvmField val factory13 = WidgetFactory(0, 13)
        @JvmField val factory14 = WidgetFactory(0, 14)
        @JvmField val factory15 = WidgetFactory(0, 15)
        @JvmField val factory16 = WidgetFactory(0, 16)
        @JvmField val factory17 = WidgetFactory(0, 17)
        @JvmField val factory18 = WidgetFactory(0, 18)
        @JvmField val factory19 = WidgetFactory(0, 19)
        @JvmField val factory20 = WidgetFactory(0, 20)
        @JvmField val factory21 = WidgetFactory(0, 21)
        @JvmField val factory22 = WidgetFactory(0, 22)
        @JvmField val factory23 = WidgetFactory(0, 23)
        @JvmField val factory24 = WidgetFactory(0, 24)
        @JvmField val factory25 = WidgetFactory(0, 25)
        @JvmField val factory26 = WidgetFactory(0, 26)
        @JvmField val factory27 = WidgetFactory(0, 27)
        @JvmField val factory28 = WidgetFactory(0, 28)
        @JvmField val factory29 = WidgetFactory(0, 29)
    }
}
