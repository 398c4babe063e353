/*
 * Builds a new object for a numeric kind on each call, either a view model or a list item view;
 * any kind above 28 falls through to ActiveDownloadAdapter. Several kinds map to the same class,
 * yet each caller still gets its own instance. The return type is Any?, so every caller must cast
 * the result to the type it expects.
 */
package app.ui.callbacks

import com.talvatro.tianju.R
import app.callbacks2.ContentViewModel
import app.viewmodel.DialogViewModel
import app.callbacks2.AccountViewModel as GlobalViewModel
import app.viewmodel.IndexViewModel
import app.viewmodel.RecordViewModel
import w4.ActiveDownloadAdapter
import w4.BannerView
import w4.CardView2
import w4.FooterView
import w4.GridItemView
import w4.HeaderView
import w4.ListItemView
import w4.SectionView
import w4.TabView

class ScreenFactory(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Each branch calls a constructor, so two calls with the same kind never share an
        // instance.
        return when (kind) {
            0 -> ContentViewModel()
            1 -> GlobalViewModel()
            2 -> RecordViewModel()
            3 -> GlobalViewModel()
            4 -> RecordViewModel()
            5 -> GlobalViewModel()
            6 -> DialogViewModel()
            7 -> ListItemView(R.layout.item_title_tag, null)
            8 -> RecordViewModel()
            9 -> DialogViewModel()
            10 -> HeaderView(58)
            11 -> DialogViewModel()
            // The apply blocks here and on kind 20 set one property before the object is returned,
            // so callers receive it already configured: an empty item map here, and selection 1 on
            // the tab view.
            12 -> SectionView(2131493074, null).apply { items = emptyMap() }
            13 -> GridItemView(0, 15)
            14 -> ContentViewModel()
            15 -> GlobalViewModel()
            16 -> RecordViewModel()
            17 -> BannerView(R.layout.item_banner, null)
            18 -> ContentViewModel()
            19 -> GlobalViewModel()
            20 -> TabView(2131493100, null).apply { selected = 1 }
            21 -> GlobalViewModel()
            22 -> CardView2(R.layout.item_user_video, null)
            23 -> IndexViewModel()
            24 -> GlobalViewModel()
            25 -> RecordViewModel()
            26 -> FooterView()
            27 -> ContentViewModel()
            28 -> RecordViewModel()
            else -> ActiveDownloadAdapter()
        }
    }
}
