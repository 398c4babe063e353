/*
 * Zero-argument factory that builds a new adapter or view model on each call, choosing the class
 * and constructor arguments by kind. The companion holds one shared factory per kind from 0 to 24.
 * Callers such as RankingFragment2 pass one of them to lazy, so the object is created on first
 * access and then reused by that caller. Several kinds produce the same class, and kind 24 or any
 * kind not listed falls through to ContentViewModel.
 */
package app.home

import app.callbacks2.AccountViewModel
import app.callbacks2.ContentViewModel
import app.callbacks2.CreatorApplyViewModel
import app.callbacks2.UserViewModel
import app.series.ui.BingeRowAdapter
import app.series.ui.HighlightTextAdapter
import app.series.ui.MessageTypeUnreadAdapter
import app.series.ui.MoreServiceAdapter
import app.series.ui.PlayRecordAdapter2
import app.series.ui.SeriesCardAdapter2
import app.series.ui.SeriesGridAdapter2
import app.series.ui.SeriesListAdapter5
import kotlin.jvm.internal.Lambda

/**
 * index is handed to Lambda as the function arity; every companion instance passes 0, which
 * matches the parameterless invoke.
 */
class ProviderFactory(index: Int, val kind: Int) : Lambda<Any>(index), () -> Any {
    // 按 kind 创建对应的实例
    override fun invoke(): Any {
        // A fresh object is returned on every call and nothing is kept here, so any sharing
        // depends on the caller, for example a Kotlin lazy delegate.
        return when (kind) {
            0 -> SeriesCardAdapter2()
            1 -> PlayRecordAdapter2(2131493034, null)
            2 -> ContentViewModel()
            3 -> SeriesCardAdapter2()
            4 -> UserViewModel()
            5 -> BingeRowAdapter(2131493036, null)
            6 -> ContentViewModel()
            7 -> UserViewModel()
            8 -> SeriesGridAdapter2()
            9 -> ContentViewModel()
            10 -> HighlightTextAdapter(2131493095, null)
            11 -> ContentViewModel()
            12 -> ContentViewModel()
            13 -> ContentViewModel()
            14 -> SeriesListAdapter5(2131493096, 2131034686, 2131034684, true)
            15 -> ContentViewModel()
            16 -> MessageTypeUnreadAdapter(2131493103, null)
            17 -> AccountViewModel()
            18 -> CreatorApplyViewModel()
            19 -> MoreServiceAdapter(2131493104, null)
            20 -> UserViewModel()
            21 -> ContentViewModel()
            22 -> UserViewModel()
            23 -> SeriesListAdapter5(2131493145)
            else -> ContentViewModel()
        }
    }

    /**
     * Each field is built once when the companion initializes and is shared by all users; its name
     * records which kind it produces.
     */
    companion object {
        val seriesCardAdapter = ProviderFactory(0, 0)
        val playRecordAdapter = ProviderFactory(0, 1)
        val contentViewModel = ProviderFactory(0, 2)
        val secondSeriesCardAdapter = ProviderFactory(0, 3)
        val userViewModel = ProviderFactory(0, 4)
        val bingeRowAdapter = ProviderFactory(0, 5)
        val secondContentViewModel = ProviderFactory(0, 6)
        val secondUserViewModel = ProviderFactory(0, 7)
        val seriesGridAdapter = ProviderFactory(0, 8)
        val thirdContentViewModel = ProviderFactory(0, 9)
        val highlightTextAdapter = ProviderFactory(0, 10)
        val fourthContentViewModel = ProviderFactory(0, 11)
        val rankingViewModel = ProviderFactory(0, 12)
        val fifthContentViewModel = ProviderFactory(0, 13)
        val styledSeriesListAdapter = ProviderFactory(0, 14)
        val sixthContentViewModel = ProviderFactory(0, 15)
        val messageTypeUnreadAdapter = ProviderFactory(0, 16)
        val accountViewModel = ProviderFactory(0, 17)
        val creatorApplyViewModel = ProviderFactory(0, 18)
        val moreServiceAdapter = ProviderFactory(0, 19)
        val thirdUserViewModel = ProviderFactory(0, 20)
        val seventhContentViewModel = ProviderFactory(0, 21)
        val fourthUserViewModel = ProviderFactory(0, 22)
        val seriesListAdapter = ProviderFactory(0, 23)
        val eighthContentViewModel = ProviderFactory(0, 24)
    }
}
